package app.startup;

import java.util.Set;

/**
 * What the package scan concluded about one package: a label and the granted permission group, if any.
 */
public class PackageFinding {
    public final String label;
    public final Set permissions;

    public PackageFinding(String label, Set permissions) {
        this.label = label;
        this.permissions = permissions;
    }
}
