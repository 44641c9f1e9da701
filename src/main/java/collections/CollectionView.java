package collections;

/** A collection that DispatchFunction shows as "(this Collection)" when it meets itself. */
public class CollectionView {
}
