package norlenor.com.myapplication.models;

// Settings of the native ads shown in the lists; no ad network here, so it carries nothing
public class NativeAdSettings {

    public NativeAdSettings() {
    }
}
