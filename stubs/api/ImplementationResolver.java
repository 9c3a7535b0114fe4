// Stands in for the Amazon in-app purchasing SDK's implementation lookup (see
// stubs/com/amazon/android/Kiwi.java): the implementation class of an SDK interface.
package api;

public interface ImplementationResolver {
    <T> Class<T> getImplementation(Class<T> ifaceClass);
}
