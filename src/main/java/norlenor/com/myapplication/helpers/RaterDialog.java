/*
 * Shows a rating prompt with a star bar and, depending on the stars chosen, sends the user to the
 * app's store page or offers an email feedback form. Its state lives in SharedPreferences: an
 * action counter, the last prompt time, a first-time flag and a disabled flag. Each show call
 * counts one action and displays the dialog only once the counter and, after the first display,
 * the time gap are reached. onCreate styles the window from optional color resources and the
 * screen size. A touch on the star bar feeds ratingChanged, which picks the store or feedback
 * path, and onClick handles the Yes and No buttons of the feedback path.
 */
package norlenor.com.myapplication.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import norlenor.com.myapplication.R;

public class RaterDialog extends Dialog implements View.OnClickListener {


    /**
     * Defaults to one day; the main constructor replaces it from its days argument.
     */
    long MILLISEC_TO_PROMT = 1000 * 60 * 60 * 24;
    public int MIN_STARS_FOR_RATE = 4;
    /**
     * Preference keys; DISABLED is public so other code can read or clear the flag.
     */
    public static final String DISABLED = "APP_RATER_DISABLED";
    private static final String SHOW_FIRST_TIME = "APP_RATER_SHOW_FIRST_TIME";
    private static final String LAST_PROMPT = "APP_RATER_LAST_PROMPT";
    private static final String ACTIONS = "APP_RATER_ACTIONS";
    /**
     * Static, so it is shared by every instance, and the launches value of the last dialog
     * constructed wins.
     */
    public static int ACTIONS_TO_PROMPT = 1;
    private static final String PREF_NAME = "APP_RATER_SHARED_PREFS";



    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    LinearLayout llButtons;
    RatingBar ratingBar;
    TextView txtMessage;
    TextView btnYes, btnNo;
    String feedbackMail;
    public static final String LOG_TAG = "RaterDialog";
    /**
     * Default texts; the constructors copy them into the fields below, which are what the dialog
     * displays.
     */
    String RATER_RATE_POPUP_MSG                 = "How much do you like this app?";
    String RATER_FEEDBACK_POPUP_MSG             = "Tell us what you don't like and we will fix it!";
    String RATER_FEEDBACK_YES                   = "Send feedback";
    String RATER_FEEDBACK_NO                    = "Cancel";
    /**
     * Field initializers run after super(context), so getContext already works here. The subject
     * is the app_name string resource followed by " feedback", or the package name followed by "
     * feedback" when no such resource exists (identifier 0).
     */
    String RATER_FEEDBACK_SUBJECT               = (getContext().getResources().getIdentifier("app_name", "string", getContext().getPackageName())==0 ? getContext().getPackageName() : getContext().getResources().getString(getContext().getResources().getIdentifier("app_name", "string", getContext().getPackageName())))+" feedback";
    String RATER_FEEDBACK_DIALOG_SUBJECT        = "Send feedback Via:";
    String RATER_ERROR_MSG                      = "Error while rating this app, please try again later!";
    String RATER_FEEDBACK_ERROR                 = "There are no email clients installed.";
    String RATER_WRITE_FEEDBACK                 = "erase this colored text and write your feedback";
    String ratePopupMessage;
    String ratingError;
    String feedbackSubject;
    String feedbackPopupMessage;
    String feedbackDialogSubject;
    String feedbackPopupYesButton;
    String feedbackPopupNoButton;
    String writeFeedbackText;
    String feedBackError;



    public RaterDialog(Context context, SharedPreferences preferences, float days, int launches, int minStarsForRate, String feedbackMail) {
        super(context);
        this.context = context;

        // A null preferences argument falls back to a private preferences file named by PREF_NAME.
        if (preferences != null) {
            sharedPreferences = preferences;
        }
        else {
            sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        editor = sharedPreferences.edit();

        // Get preference DISABLED value, if true, then user has rated and we don't need to show the dialog again.
        boolean disabled = sharedPreferences.getBoolean(DISABLED, false);
        // Returning here keeps the default thresholds and leaves every displayed text null; this
        // class's show never displays a disabled dialog.
        if (disabled) {
            return;
        }

        // The multiplication is done in float, so fractional days work: 0.5 gives 43,200,000 ms
        // and 2.5 gives 216,000,000 ms.
        MILLISEC_TO_PROMT = (long) (days * 24 * 60 * 60 * 1000f);
        ACTIONS_TO_PROMPT = launches;
        MIN_STARS_FOR_RATE = minStarsForRate;
        this.feedbackMail = feedbackMail;

        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);

        feedbackPopupMessage = RATER_FEEDBACK_POPUP_MSG;
        feedbackPopupNoButton = RATER_FEEDBACK_NO;
        feedbackPopupYesButton = RATER_FEEDBACK_YES;
        writeFeedbackText = RATER_WRITE_FEEDBACK;
        feedbackSubject = RATER_FEEDBACK_SUBJECT;
        ratePopupMessage = RATER_RATE_POPUP_MSG;
        feedbackDialogSubject = RATER_FEEDBACK_DIALOG_SUBJECT;

        feedBackError = RATER_FEEDBACK_ERROR;
        ratingError = RATER_ERROR_MSG;


    }

    /**
     * True once the disabled flag is stored, which happens after a handled store visit, after a
     * rating below the threshold, or after the feedback chooser opened.
     */
    public boolean isAlreadyShown()
    {
        boolean disabled = sharedPreferences.getBoolean(DISABLED, false);
        if(disabled)
            return true;
        else
            return false;
    }

    public RaterDialog(Context context, SharedPreferences preferences, float days, int launches, int minStarsForRate, String ratePopupMessage,
                       String ratingError, String FeedbackSubject, String feedbackMail, String feedbackPopupMessage, String feedbackDialogSubject,
                       String feedbackPopupYesButton, String feedbackPopupNoButton, String writeFeedbackText,String feedBackError) {
        // Runs the base setup first; each text then replaces its default only when it is non-null
        // and non-empty, so empty strings keep the defaults.
        this(context, preferences, days, launches, minStarsForRate, feedbackMail);

        if(feedbackPopupMessage != null && !feedbackPopupMessage.equalsIgnoreCase(""))
            this.feedbackPopupMessage = feedbackPopupMessage;

        if(feedbackPopupNoButton != null && !feedbackPopupNoButton.equalsIgnoreCase(""))
            this.feedbackPopupNoButton = feedbackPopupNoButton;

        if(feedbackPopupYesButton != null && !feedbackPopupYesButton.equalsIgnoreCase(""))
            this.feedbackPopupYesButton = feedbackPopupYesButton;

        if(writeFeedbackText != null && !writeFeedbackText.equalsIgnoreCase(""))
            this.writeFeedbackText = writeFeedbackText;

        if(FeedbackSubject != null && !FeedbackSubject.equalsIgnoreCase(""))
            this.feedbackSubject = FeedbackSubject;

        if(ratePopupMessage != null && !ratePopupMessage.equalsIgnoreCase(""))
            this.ratePopupMessage= ratePopupMessage;

        if(feedbackDialogSubject != null && !feedbackDialogSubject.equalsIgnoreCase(""))
            this.feedbackDialogSubject = feedbackDialogSubject;

        if(feedBackError != null && !feedBackError.equalsIgnoreCase(""))
            this.feedBackError = feedBackError;

        if(ratingError != null && !ratingError.equalsIgnoreCase(""))
            this.ratingError = ratingError;

    }

    /**
     * Receives the star count from the touch listener. With MIN_STARS_FOR_RATE at 4, a 4 or 5
     * opens the store page and closes the dialog, while a 3 turns the same dialog into the
     * feedback question.
     */
    void ratingChanged(int rating)
    {
        if(rating >= MIN_STARS_FOR_RATE)
        {
            int handled = handleRating(getContext());
            // If both store intents failed, the flag stays unset so the prompt can come back
            // later.
            if (handled > 0) {
                // If handled is greater than 0, then disable the dialog in the future.
                editor.putBoolean(DISABLED, true).apply();
            }
            dismiss();
        } else
        {
            // A low rating disables future prompts at once, whether or not feedback is sent later.
            editor.putBoolean(DISABLED, true).apply();
            // Without a feedback address there is nothing to offer, so the dialog just closes.
            if(feedbackMail == null || feedbackMail.equalsIgnoreCase(""))
            {
                dismiss();
            }
            else
            {
                // Reuses the open dialog in place: the message changes, the stars are hidden and
                // the Yes and No buttons are shown and wired to onClick.
                txtMessage.setText(feedbackPopupMessage);
                ratingBar.setVisibility(View.GONE);
                llButtons.setVisibility(View.VISIBLE);
                btnYes.setText(feedbackPopupYesButton);
                btnNo.setText(feedbackPopupNoButton);
                btnNo.setOnClickListener(this);
                btnYes.setOnClickListener(this);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView adds
        // content, and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded GradientDrawable set on raterRoot below
        // show its corners.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.rater_dialog_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        llButtons = findViewById(R.id.llButtons);
        ratingBar = findViewById(R.id.ratingBar);

        txtMessage = findViewById(R.id.txtMessage);
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);

        txtMessage.setText(ratePopupMessage);
        double screenInches = RaterDialog.getScreenSizeInInches(getContext());
        // Text sizes in sp follow the screen diagonal: below 6 inches buttons are 20 and the
        // message 25, from 6 up to 10 inches 30 and 35, and from 10 inches on 40 and 45.
        int btnSize = 20;
        if(screenInches >= 10d)
            btnSize = 40;
        else if (screenInches >=6 && screenInches< 10)
            btnSize = 30;


        int msgSize = 25;
        if(screenInches >= 10d)
            msgSize = 45;
        else if (screenInches >=6 && screenInches< 10)
            msgSize = 35;

        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP ,btnSize );
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_SP ,btnSize);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP ,msgSize);



        //Sets a touch listener.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            // Holds the rating computed on the last DOWN until UP; 5 is used if an UP arrives with
            // no DOWN before it.
            int rating = 5;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The rating is committed only when the finger lifts, using the value from the
                // last DOWN; MOVE events do not change it.
                if(event.getAction() ==MotionEvent.ACTION_UP){
                    ratingChanged(rating);
                    view.setPressed(false);
                }
                if(event.getAction() ==MotionEvent.ACTION_DOWN){
                    float width = ratingBar.getWidth();
                    float x = event.getX();
                    // Maps the touch x to stars: on a 500 px bar, x = 260 gives (260/500)*5 = 2.6,
                    // truncated to 2, plus 1 makes 3 stars.
                    rating = (int) ((x/width)*5)+1;
                    ratingBar.setStepSize(1.0f);
                    ratingBar.setRating(rating);
                    ratingBar.setProgress(rating);
                }
                if(event.getAction() ==MotionEvent.ACTION_CANCEL){
                    view.setPressed(false);
                }
                // Returning true consumes every event, so the RatingBar's own touch handling never
                // runs and its stars change only through the setRating call above.
                return true;
            }
        });

        // Each color comes from an optional app color resource looked up by name; when that name
        // is not defined (identifier 0), the hard-coded fallback is used.
        int bgdCol = (getContext().getResources().getIdentifier("raterBgdColor","color",getContext().getPackageName()) !=0) ? getContext().getResources().getColor(getContext().getResources().getIdentifier("raterBgdColor","color",getContext().getPackageName())) : Color.parseColor("#ff9F5412");
        TextView msgTxtView = findViewById(R.id.txtMessage);
        int msgTxtColor = (getContext().getResources().getIdentifier("raterMessageTextColor","color",getContext().getPackageName()) != 0 )? getContext().getResources().getColor(getContext().getResources().getIdentifier("raterMessageTextColor","color",getContext().getPackageName())) : Color.parseColor("#ffffffff");
        msgTxtView.setTextColor(msgTxtColor);

        int btnTextColor = (getContext().getResources().getIdentifier("raterButtonsTextColor","color",getContext().getPackageName()) != 0) ? getContext().getResources().getColor(getContext().getResources().getIdentifier("raterButtonsTextColor","color",getContext().getPackageName())) : Color.parseColor("#ffffffff");
        int btnBgdColor = (getContext().getResources().getIdentifier("raterButtonsBgdColor","color",getContext().getPackageName()) != 0) ? getContext().getResources().getColor(getContext().getResources().getIdentifier("raterButtonsBgdColor","color",getContext().getPackageName())) : Color.parseColor("#ffF3BD49");
        TextView yesTxtView = findViewById(R.id.btnYes);
        TextView noTxtView = findViewById(R.id.btnNo);
        yesTxtView.setTextColor(btnTextColor);
        noTxtView.setTextColor(btnTextColor);
        yesTxtView.setBackgroundColor(btnBgdColor);
        noTxtView.setBackgroundColor(btnBgdColor);


        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(bgdCol);
        gd.setCornerRadius(10);
        // Converts 3 dp to pixels for the current density, e.g. 6 px at density 2.0; the padding
        // below does the same with 15 dp (30 px). The corner radius of 10 is in raw pixels.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
        int strokeColor = (getContext().getResources().getIdentifier("raterBgdStrokeColor","color",getContext().getPackageName()) != 0) ? getContext().getResources().getColor(getContext().getResources().getIdentifier("raterBgdStrokeColor","color",getContext().getPackageName())) : Color.parseColor("#ff462604");
        gd.setStroke(strokeWidth, strokeColor);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        findViewById(R.id.raterRoot).setPadding(padding, padding, padding, padding);
        findViewById(R.id.raterRoot).setBackgroundDrawable(gd);
    }

    /**
     * Every call counts one action, stored with a synchronous commit before the threshold checks
     * read it.
     */
    @Override
    public void show() {
        //If block, to show the popup of automatically to the users.
        if(!sharedPreferences.getBoolean(DISABLED, false)){
            int actions = sharedPreferences.getInt(ACTIONS, 0) + 1;
            editor.putInt(ACTIONS, actions).commit();

            long now = System.currentTimeMillis();

            long lastPromptTime = sharedPreferences.getLong(LAST_PROMPT, 0);


            //Checks whether the number of actions reached the threshold
            if(actions >= ACTIONS_TO_PROMPT)
            {
                //Happens for first time, to check the popup for 1st time, i put this code.
                if(sharedPreferences.getBoolean(SHOW_FIRST_TIME, true))
                {
                    // The first display ever clears the first-time flag, resets the counter and
                    // records the time, without waiting for the time gap.
                    editor.putBoolean(SHOW_FIRST_TIME, false).putInt(ACTIONS, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
                    super.show();
                }
                else if (now > lastPromptTime + MILLISEC_TO_PROMT) {
                    // Later displays need both the threshold and more than MILLISEC_TO_PROMT since
                    // the last prompt. If the gap has not passed, the counter keeps growing, so
                    // each later call waits only on time. With launches 3 and days 1, the third
                    // call shows the dialog the first time; after that, it takes another 3 calls
                    // and a full day.
                    editor.putInt(ACTIONS, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
                    super.show();
                }
            } else {
                // Writes again the count already committed above.
                editor.putInt(ACTIONS, actions).apply();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Handles opening market page for the rating of the app.
     */

    private int handleRating(Context context) {
        // Returns 1 when an activity was started and -1 when both the market link and the web link
        // failed.
        int handled = 1;

        try {
            // The market: scheme is tried first; ActivityNotFoundException means no app handles
            // it, so the web store page is tried next.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException activityNotFound) { //Else part starts, to start alternate method to open app on playstore.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (Exception ex) { //Case of error occurs.
                handled = -1;
                Toast.makeText(context, ratingError, Toast.LENGTH_SHORT).show();
            }
        }
        return handled;
    }

    private int handleFeedback() {
        int handled = 1;
        // SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + this.feedbackMail));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);
        // The body is HTML: the prompt text in red, a separator line, then the device name and the
        // SDK level for the report.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>"+ writeFeedbackText +"</font><br>_______________________________________________________________<br><br>Device:<br>"+getDeviceName()+"<br>Android API:<br>"+getAndroidVersion()));

        try {
            getContext().startActivity(Intent.createChooser(emailIntent, feedbackDialogSubject));
            handled = 1;
        } catch (Exception ex) {
            // The cast requires the context given to the constructor to be an Activity; any other
            // context makes this catch block throw ClassCastException.
            Toast.makeText((Activity) context, feedBackError, Toast.LENGTH_SHORT).show();
            handled = -1;
        }
        return handled;
    }

    /**
     * Gives the SDK level followed by the release string in parentheses.
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release +")";
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it: maker "maker" with
        // model "Tab7" gives "Maker Tab7", and model "maker Tab7" also gives "Maker Tab7".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged; null or empty input gives
     * "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Yes sends feedback and, once the chooser has opened, sets the disabled flag; No closes
        // the dialog without writing anything.
        int id = v.getId();
        if (id == R.id.btnYes) {
            int handled = handleFeedback();
            if (handled > 0) {
                // If handled is greater than 0, then disable the dialog in the future.
                editor.putBoolean(DISABLED, true).apply();
            }
            dismiss();
        } else if (id == R.id.btnNo) {
            dismiss();
        }
    }
    /**
     * Computes the diagonal from the pixel size divided by densityDpi: 1080 x 1920 at 480 dpi
     * gives sqrt(2.25² + 4²) ≈ 4.59 inches. densityDpi is the density bucket rather than the
     * measured density, so the result is an estimate.
     */
    public static double getScreenSizeInInches(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
        double y = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }
}
