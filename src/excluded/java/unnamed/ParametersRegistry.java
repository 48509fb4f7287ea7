/*
 * A table from names to ParametersSpec values, guarded by the instance lock, with DEFAULT as one
 * shared instance. A free name stores its spec. A name already in use is accepted again only with
 * an equal spec; otherwise GeneralSecurityException is thrown, naming the stored spec and the new
 * one.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages a set of {@code Parameters} objects identified by unique names.
 */
public final class ParametersRegistry {
    public static final ParametersRegistry DEFAULT = new ParametersRegistry();
    public final HashMap<String, ParametersSpec> parameters = new HashMap<>();

    public final void registerParameters(String name, ParametersSpec spec) throws GeneralSecurityException {
        // The lock makes the check and the put atomic, so two threads registering different specs
        // under one name cannot both succeed.
        synchronized (this) {
            if (!parameters.containsKey(name)) {
                parameters.put(name, spec);
            } else { // containsKey(name)
                Object parametersInMap = parameters.get(name);
                // Registering an equal spec again does nothing and keeps the first stored
                // instance.
                if (!parametersInMap.equals(spec)) {
                    throw new GeneralSecurityException(
                            "Parameters object with name "
                                    + name
                                    + " already exists ("
                                    + parameters.get(name)
                                    + "), cannot insert "
                                    + spec);
                }
            }
        }
    }

    /**
     * Holds the lock across the whole loop, and registerParameters takes the same reentrant lock
     * again. Entries registered before a conflicting one stay registered when it throws, and the
     * input map's iteration order decides which entries those are.
     */
    public final synchronized void registerAllParameters(Map<String, ParametersSpec> parameters) throws GeneralSecurityException {
        Iterator iterator = parameters.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, ParametersSpec> entry = (Map.Entry) iterator.next();
            this.registerParameters((String)entry.getKey(), (ParametersSpec)entry.getValue());
        }
    }
}
