package inject;

/** Stand-in for an injection provider (javax.inject.Provider) under the renamed name the glue uses. */
public interface InstanceProvider {
    Object get();
}
