package norlenor.com.myapplication;

// The base of the AppCompat screens (ChoosePhotoActivity, SoundsDialog's host): the same members as MasterActivity
public class MasterAppCompatActivity extends MasterActivity {
}
