// Stand-in for com.android.support:support-annotations' Nullable (not served).
package android.support.annotation;

public @interface Nullable {
}
