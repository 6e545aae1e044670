package inject;

import supplier.Supplier;

/**
 * Marker type over Supplier; declares no methods of its own.
 */
public interface Provider extends Supplier {
}
