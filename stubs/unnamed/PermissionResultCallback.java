// Stand-in for AndroidX ActivityResultCallback: receives the result of a launched request (a map of
// permission grants, or an ActivityResult).
package unnamed;

public interface PermissionResultCallback {
    void onPermissionsResult(Object results);
}
