package app.calbedor;

import android.content.Context;

import naming.NameNormalizer;

import platform.android.Identifiable;

public class ServiceIdentity implements Identifiable {
    public final Context context;
    public final NameProvider nameProvider;

    public interface NameProvider {
        String getName();
    }

    public ServiceIdentity(Context context, NameProvider nameProvider) {
        this.context = context;
        this.nameProvider = nameProvider;
    }

    @Override
    public String getId() {
        // The id is the provider's current name after normalization, so it changes whenever the
        // name does and is recomputed on every call.
        return NameNormalizer.normalize(this.nameProvider.getName());
    }
}
