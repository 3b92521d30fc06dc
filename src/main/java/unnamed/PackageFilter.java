/*
 * True for a launcher entry of the app's own package.
 */
package unnamed;

import android.content.pm.ResolveInfo;

import com.cs.clash_sing_app.MainActivity;

import kotlin.jvm.functions.Function1;

/**
 * As a Kotlin Function1 it can be handed to code that takes a Kotlin predicate, or wrapped in
 * PredicateAdapter.
 */
public final class PackageFilter implements Function1<ResolveInfo, Boolean> {
    private final MainActivity activity;

    public PackageFilter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean invoke(ResolveInfo item) {
        // Strings.areEqual makes a null package name give false rather than throw.
        return Strings.areEqual(item.activityInfo.packageName, activity.getPackageName());
    }
}
