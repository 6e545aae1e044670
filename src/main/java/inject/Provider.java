package inject;

/**
 * Marker type over javax.inject.Provider; declares no methods of its own.
 */
public interface Provider extends javax.inject.Provider {
}
