package app.startup;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Visits every installed package, has the ConfigUpdater inspect it and keeps each package it flags: its name in
 * {@code packages} and a Bundle (name, label, evidence as JSON, granted permissions) in {@code details}, which
 * the scan broadcasts. Its answer is true when no package was flagged.
 */
public class PackageVisitor implements Callable<Boolean>, FindingSink {
    public static final String KEY_PACKAGE = "packageName";
    public static final String KEY_LABEL = "label";
    public static final String KEY_EVIDENCE = "evidence";
    public static final String KEY_PERMISSIONS = "permissions";

    private final PackageManager manager;
    private final ConfigUpdater updater;
    private final Set packages;
    private final Set details;
    /** The evidence found about the package being inspected. */
    private final List<JsonAttribute> evidence = new ArrayList<>();

    public PackageVisitor(PackageManager manager, ConfigUpdater updater, Set packages, Set details) {
        this.manager = manager;
        this.updater = updater;
        this.packages = packages;
        this.details = details;
    }

    @Override
    public void add(JsonAttribute item) {
        evidence.add(item);
    }

    @Override
    public Boolean call() throws JSONException {
        for (PackageInfo info : manager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            evidence.clear();
            PackageFinding finding = updater.inspectPackage(manager, info, this);
            if (finding != null) {
                packages.add(info.packageName);
                details.add(toBundle(info.packageName, finding));
            }
        }
        return packages.isEmpty();
    }

    private Bundle toBundle(String packageName, PackageFinding finding) throws JSONException {
        JSONArray items = new JSONArray();
        for (JsonAttribute item : evidence) {
            JSONObject object = new JSONObject();
            item.writeJson(object);
            items.put(object);
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PACKAGE, packageName);
        bundle.putString(KEY_LABEL, finding.label);
        bundle.putString(KEY_EVIDENCE, items.toString());
        if (finding.permissions != null) {
            bundle.putStringArrayList(KEY_PERMISSIONS, new ArrayList<String>(finding.permissions));
        }
        return bundle;
    }
}
