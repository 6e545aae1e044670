package inject;

/**
 * Marker subinterface of Provider that declares no members of its own.
 */
public interface ScopedProvider extends Provider {
}
