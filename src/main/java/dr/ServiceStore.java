package dr;

/**
 * What is known of the renderer device: its friendly name.
 */
public final class ServiceStore {
    public String name = "";

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }
}
