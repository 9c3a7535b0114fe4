/*
 * Keeps a two-way mapping between exporter descriptions and the provider names each one issued.
 * associateExporter moves providers between exporters so that each provider maps to one exporter.
 * removeDataExporter clears an exporter and only those provider links that still point to it. A
 * single shared instance is created lazily on first getInstance.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.discovery.rpc.ServiceDescription;
import app.connection.Log2;

public class RegistrarStore {
    public static RegistrarStore instance;
    public Map<String, ServiceDescription> exporterByProvider = new HashMap();
    public Map<ServiceDescription, List<String>> providersByExporter = new HashMap();

    public static RegistrarStore getInstance() {
        if (instance == null) {
            instance = new RegistrarStore();
        }
        return instance;
    }

    /**
     * Example: A holds [p, q], and associating B with [q] leaves q mapped to B and A's list as
     * [p]. The map keeps the caller's own list object for the exporter.
     */
    public void associateExporter(ServiceDescription exporter, List<String> issuedDataProviders) {
        Log2.verbose("RegistrarStore", "Associate data exporter :" + exporter);
        if (issuedDataProviders == null || exporter == null) {
            throw new IllegalArgumentException("Data Provider or Data Exporter cannot be null");
        }
        // If a provider was already linked to another exporter, that link is overwritten and the
        // provider is dropped from the other exporter's list.
        this.providersByExporter.put(exporter, issuedDataProviders);
        for (String provider : issuedDataProviders) {
            Log2.verbose("RegistrarStore", "Adding data provider :" + provider);
            ServiceDescription previous = this.exporterByProvider.put(provider, exporter);
            List<String> previousProviders = previous == null || previous.equals(exporter) ? null : this.providersByExporter.get(previous);
            if (previousProviders != null) {
                // The edit goes into a new list that replaces the previous one, so the list object
                // stored earlier for that exporter is not modified.
                List<String> remaining = new ArrayList<>(previousProviders);
                remaining.remove(provider);
                this.providersByExporter.put(previous, remaining);
            }
        }
    }

    public ServiceDescription getDataExporterFor(String dataProvider) {
        Log2.verbose("RegistrarStore", "getDataExporterFor :" + dataProvider + ": exporter :" + this.exporterByProvider.get(dataProvider));
        return this.exporterByProvider.get(dataProvider);
    }

    public void removeDataExporter(ServiceDescription exporter) {
        Log2.verbose("RegistrarStore", "removeDataExporter :" + exporter);
        for (String provider : this.providersByExporter.get(exporter)) {
            // The equality check leaves alone a provider that has since moved to another exporter,
            // keeping its newer link.
            if (exporter.equals(this.exporterByProvider.get(provider))) {
                this.exporterByProvider.remove(provider);
            }
        }
        this.providersByExporter.remove(exporter);
    }
}
