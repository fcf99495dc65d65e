// A small stand-in for the Nammu permission library, written for this project because
// that library is not served by Maven Central.
package pl.tajchert.nammu;

public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
