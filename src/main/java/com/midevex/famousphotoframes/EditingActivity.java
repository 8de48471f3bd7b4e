/*
 * Builds the photo-frame editing screen: the picked photo sits under a chosen frame, can be
 * recoloured with an effect, can carry one text overlay, and the whole layout can be saved as a
 * JPEG. onCreate sets up ads, preferences and effect strengths, then calls initViews, which wires
 * the bottom bar so each button toggles one panel (frames, effects or text) inside a shared
 * overlay layout. Effects run in EffectApplyTask and always start from SharedData.userBitmap, so
 * only the displayed bitmap changes. Locked frames are opened through a rewarded video that clears
 * a saved preference flag. save() snapshots mainLayout to external storage and registers it with
 * MediaStore, then leads to FinalScreenActivity, either directly or after an interstitial ad or a
 * rating prompt.
 */
package com.midevex.famousphotoframes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.famousphotoframes.colorPicker.ColorAdapter;
import com.midevex.famousphotoframes.colorPicker.ColorPickerDialog;
import com.midevex.famousphotoframes.utils.ConnectionDetector;
import com.midevex.famousphotoframes.utils.SharedData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Several view fields are static and are reassigned by each onCreate and initViews, so the static
 * helpers disableall and recyclerViewVisibilityChange act on the views of the most recently
 * created instance.
 */
@SuppressLint("NewApi")
public class EditingActivity extends AppCompatActivity {
    /**
     * Set to the activity itself at the start of onCreate. It is used as the Context for dialogs,
     * inflaters and toasts, so it must be assigned before initViews runs.
     */
    public static Context appContext;
    public static Typeface avenirTypeface;
    /**
     * Target file for a camera capture, named "frame.jpg" at the root of external storage.
     * openCamera and initViews set it, onActivityResult decodes it, and deleteCameraImage removes
     * it afterwards.
     */
    public static File frameImageFile;
    /**
     * Overlay panel that hosts the frame strip, the effect strip and the text editor. Its
     * background switches between half-transparent black for the strips and white for the text
     * editor.
     */
    public static RelativeLayout optionLayout;
    /**
     * Composition area whose drawing cache becomes the saved image. Text overlays are added to it
     * as ClipArt children.
     */
    static RelativeLayout mainLayout, textDialogLayout;
    /**
     * Static so that recyclerViewVisibilityChange can hide both strips without an instance.
     */
    static RecyclerView frameGalleryView, effectsRecyclerView;
    /**
     * Raw screen size read from DisplayMetrics in onCreate. The instance copies displayWidth and
     * displayHeight drive most of the size rules below.
     */
    static int screenWidthPx, screenHeightPx;
    /**
     * fontFaceIndex indexes fontPaths. fontStyleIndex holds a Typeface style constant; for spinner
     * positions 0 to 3 its value equals the position. shadowDx and shadowRadius feed the shadow in
     * textAsBitmap, and with dx 0 the shadow spreads evenly. selectedEffectIndex is written on an
     * effect tap and read by EffectApplyTask.
     */
    int displayWidth, displayHeight, fontFaceIndex = 2, shadowDx, shadowRadius = 1, textColor = Color.BLACK, fontStyleIndex = 0, selectedFrameIndex, selectedEffectIndex;
    ColorAdapter colorAdapter;
    /**
     * cameraUri points at frameImageFile for the capture intent. pickedUri holds whichever image
     * the last result delivered.
     */
    Uri cameraUri, pickedUri;
    /**
     * The single text overlay that the text OK handlers replace each time.
     */
    ClipArt clipArt;
    AlertDialog.Builder cameraDialogBuilder, ratingDialogBuilder;
    AlertDialog cameraDialog, ratingDialog;
    /**
     * isNetworkConnected is sampled once in onCreate and gates ads and frame unlocking. hasRated
     * becomes true when the rate image is tapped, which stops save() from showing the prompt
     * again.
     */
    boolean isNetworkConnected, hasRated = false;
    ImageView userImageView;
    TextView userImageTextView;
    ImageView selectedFrameView;
    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;
    Dialog exitDialog;
    /**
     * Order matches the style spinner's switch: positions 0 to 3 map to NORMAL, BOLD, ITALIC and
     * BOLD_ITALIC.
     */
    String[] fontStyleNames = {"Regular", "Bold", "Italic", "BoldItalic"};
    /**
     * Asset paths indexed by font spinner position and by fontFaceIndex. Every lookup calls
     * Typeface.createFromAsset again instead of caching the result.
     */
    String[] fontPaths = {"fonts/Beyond Wonderland.ttf", "fonts/BrushScriptStd.otf",
            "fonts/FancyPantsNF.otf", "fonts/Fiddums Family.ttf", "fonts/Fortunaschwein_complete.ttf",
            "fonts/FUNDR__.TTF", "fonts/HoboStd.otf", "fonts/hotpizza.ttf", "fonts/micross.ttf",
            "fonts/NuevaStd-Bold.otf", "fonts/NuevaStd-BoldCond.otf", "fonts/NuevaStd-BoldCondItalic.otf",
            "fonts/NuevaStd-Cond.otf", "fonts/NuevaStd-CondItalic.otf", "fonts/NuevaStd-Italic.otf",
            "fonts/Road_Rage.otf", "fonts/Scratch X.ttf", "fonts/segoepr.ttf", "fonts/segoeprb.ttf",
            "fonts/TEXAT BOLD PERSONAL USE__.otf", "fonts/Trumpit.otf"};
    LinearLayout textLayout;
    RecyclerView colorRecyclerView;
    /**
     * Counts successful saves made while online since the rating prompt was last shown.
     */
    int adCounter;
    ConnectionDetector connectionDetector;
    InterstitialAd interstitialAd;
    /**
     * Rewarded video used to unlock frames. Its listener is installed in initViews, and its pause,
     * resume and destroy calls follow the activity lifecycle.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Shown while a rewarded video loads. The loaded, rewarded and failed-to-load callbacks each
     * dismiss it.
     */
    private ProgressDialog loadingDialog;
    RelativeLayout bottomLayout;
    SharedPreferences prefs;
    private ImageView galleryIcon, frameIcon, effectIcon, textIcon, saveIcon;
    private TextView galleryLabel, frameLabel, effectLabel, textLabel, saveLabel;
    private LinearLayout galleryButton, frameButton, effectButton, textButton, saveButton;
    /**
     * Position 0 is never parsed: a tap there opens the color picker (see the color list listener
     * in onCreate). Positions 1 to 10 are parsed with Color.parseColor.
     */
    String[] colorHexValues = {"", "#293375", "#4f70b0", "#489ebf",
            "#87ccde", "#a4cde3", "#ef5a24", "#f5911e", "#000000",
            "#333333", "#65b200"};
    /**
     * Fifteen thumbnails whose order must match cases 0 to 14 in EffectApplyTask, because the
     * tapped position is used directly as the case. Entry 0 is the unedited photo.
     */
    int[] effectThumbIds = {R.drawable.original, R.drawable.effects19, R.drawable.effects16, R.drawable.effects17, R.drawable.effects18, R.drawable.effects06, R.drawable.effects08,
            R.drawable.effects11, R.drawable.effects12, R.drawable.effects13, R.drawable.effects14, R.drawable.effects15, R.drawable.effects20, R.drawable.effects01, R.drawable.effects02};
    EffectProcessor effectProcessor;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    int requestCameraCode = 121, requestGalleryCode = 212;
    ThumbnailAdapter effectAdapter;
    /**
     * currentBitmap is what the photo view shows after an effect. originalBitmap is the photo
     * handed over through PhotoHolder. resultBitmap holds either the last saved snapshot or, after
     * textStyleOk, the rendered text.
     */
    Bitmap currentBitmap, originalBitmap, resultBitmap;
    /**
     * appFolder is external storage plus the app name. savedImageFile is the last file written,
     * and startIntent reads it, so startIntent needs save() to have run first.
     */
    File appFolder, savedImageFile;
    FileOutputStream outputStream;

    String savedImageName, appFolderPath;
    RelativeLayout fontFaceLayout, fontStyleLayout, colorLayout;
    TextView userTextField;
    private ImageView textOkIcon, textCancelIcon;
    Spinner fontFaceSpinner, fontStyleSpinner;
    Button exitButton, cancelButton;
    TextView titleText;
    /**
     * clickPosition is only logged in onRewarded.
     */
    int clickPosition = 0, unlockIndex = 0;

    ThumbnailAdapter frameAdapter;
    /**
     * Twenty frames. A frame strip position indexes this array and SharedData.lockedFrames, so
     * SharedData.selectedFrame must stay within 0 to 19.
     */
    int[] frameResIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14,
            R.drawable.frame15, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20
    };

    /**
     * Copy of SharedData.lockedFramePositions made in onCreate. onRewarded uses its order to
     * choose the matching key in SharedData.lockedFrameKeys.
     */
    ArrayList<Integer> lockedFramePositions;

    /**
     * Inserts a MediaStore row with the file path, a JPEG MIME type and the current time as the
     * date taken, so gallery apps can list the file. The returned row Uri is ignored.
     */
    public static void addImageToGallery(final String filePath, Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Starts an asynchronous load. Any exception is printed and swallowed, which leaves the ad
     * unloaded, so save() falls through to its other branches.
     */
    private void loadInterstitialAd() {
        // Create ad request.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built fresh on each call, with all sizes taken from displayWidth. For a width of 1080 px the
     * rate image is 675 px, the "not now" image is 540 px, and the window is 900 by 900 px. Rating
     * leaves the user on this screen, while "not now" continues to the final screen.
     */
    private void showRatingDialog() {
        ratingDialogBuilder = new AlertDialog.Builder(appContext);
        final View inflatedView = ((LayoutInflater) appContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_rateus_edit, null);
        ratingDialogBuilder.setView(inflatedView);
        ImageView rateImage = (ImageView) inflatedView.findViewById(R.id.rateimage);
        rateImage.getLayoutParams().width = (int) (displayWidth / 1.6);
        rateImage.getLayoutParams().height = (int) (displayWidth / 1.6);
        ImageView notNowimage = (ImageView) inflatedView.findViewById(R.id.notnowImage);
        notNowimage.getLayoutParams().width = displayWidth / 2;
        notNowimage.getLayoutParams().height = displayWidth / 2;

        ratingDialog = ratingDialogBuilder.create();
        // A touch outside does not close the prompt, so normally one of the two images ends it.
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.show();
        // Sized after show() to 1/1.2 of the screen width on both sides.
        ratingDialog.getWindow().setLayout((int) (displayWidth / 1.2), (int) (displayWidth / 1.2));
        rateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
                hasRated = true;
                // Opens this package's store listing via a market: URI. hasRated was set just
                // before, so later saves skip the prompt.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));

            }
        });

        notNowimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
                // Only reached from save() after a successful write, so savedImageFile is already
                // set for startIntent.
                startIntent();
            }
        });
    }

    /**
     * Calls the static ClipArt.disableAll() once for each ClipArt child found. With no overlay
     * present it calls nothing. It depends on mainLayout having been set by initViews.
     */
    public static void disableall() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View v = mainLayout.getChildAt(i);
            if (v instanceof ClipArt) {
                ClipArt.disableAll();
            }
        }
    }

    public static void recyclerViewVisibilityChange() {
        frameGalleryView.setVisibility(View.GONE);
        effectsRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the capture path and removes the temporary capture once onActivityResult has
     * decoded it. A missing file is skipped, and the result of delete() is ignored.
     */
    public void deleteCameraImage() {
        File storageDir = new File(Environment.getExternalStorageDirectory() + File.separator);
        frameImageFile = new File(storageDir, "frame.jpg");
        if (frameImageFile.exists()) {
            frameImageFile.delete();
        }
    }

    /**
     * A new dialog is built on every back press. Because it is not cancelable, the back key cannot
     * close it, so only Cancel or Exit can.
     */
    public void exitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_title);
        // Width is 1/1.2 of the screen, for example 900 px on a 1080 px display, and the height
        // wraps the content.
        exitDialog.getWindow().setLayout((int) (displayWidth / 1.2), WindowManager.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        exitDialog.show();
        exitDialog.setCancelable(false);
        titleText = (TextView) exitDialog.findViewById(R.id.txt_title);
        titleText.setText("Do you want to exit?");
        cancelButton = (Button) exitDialog.findViewById(R.id.btn_cancel);
        cancelButton.setText("Cancel");
        exitButton = (Button) exitDialog.findViewById(R.id.btn_exit);
        exitButton.setText("Exit");
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before finishing, as onCreate also does, so the static field no longer
                // holds an overlay of this activity.
                ClipArt.activeClip = null;
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                exitDialog.cancel();
            }
        });
    }

    /**
     * Runs each time the text panel opens. It looks up the editor views again, sizes them, and
     * installs fresh adapters and listeners, so listeners from an earlier opening are replaced
     * rather than stacked.
     */
    public void gotoOpenTextEffect() {
        userTextField = (EditText) findViewById(R.id.userText);
        // The editor height is a sixth of the screen width, for example 180 px on a 1080 px
        // display.
        userTextField.getLayoutParams().height = displayWidth / 6;
        // Applies the remembered face and style before the spinners are configured.
        userTextField.setTypeface(Typeface.createFromAsset(getAssets(),
                fontPaths[fontFaceIndex]), fontStyleIndex);

        fontFaceLayout = (RelativeLayout) findViewById(R.id.fontstylelayoutface);
        fontFaceSpinner = (Spinner) findViewById(R.id.textfontstyle);
        fontFaceSpinner.setSelection(fontFaceIndex);

        fontStyleLayout = (RelativeLayout) findViewById(R.id.fontstylelayout);
        fontStyleSpinner = (Spinner) findViewById(R.id.textfontstyleboldoritealic);
        colorLayout = (RelativeLayout) findViewById(R.id.colorlayout);

        // The OK and cancel icons are each an eighth of the width, for example 135 px on a 1080 px
        // display.
        textOkIcon = (ImageView) findViewById(R.id.textOk);
        textCancelIcon = (ImageView) findViewById(R.id.textCancel);
        textOkIcon.getLayoutParams().width = displayWidth / 8;
        textOkIcon.getLayoutParams().height = displayWidth / 8;

        textCancelIcon.getLayoutParams().width = displayWidth / 8;
        textCancelIcon.getLayoutParams().height = displayWidth / 8;

        // For a width of 1080 px: face layout 540 px, style layout 490 px, face spinner 535 px,
        // style spinner 540 px.
        fontFaceLayout.getLayoutParams().width = displayWidth / 2;
        fontStyleLayout.getLayoutParams().width = displayWidth / 2 - 50;
        fontFaceSpinner.getLayoutParams().width = displayWidth / 2 - 5;

        fontStyleSpinner.getLayoutParams().width = displayWidth / 2;


        FontFaceAdapter fontFaceAdapter = new FontFaceAdapter();
        fontFaceSpinner.setAdapter(fontFaceAdapter);
        // Position 1 is selected each time the panel opens, so the selection listener picks the
        // face at fontPaths[1] once it reports that position.
        fontFaceSpinner.setSelection(1);
        fontFaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The position indexes fontPaths directly. It is stored in fontFaceIndex so that
                // the style listener and the next opening reuse the same face.
                String font = fontPaths[position];
                userTextField.setTypeface(Typeface.createFromAsset(getAssets(), font), fontStyleIndex);
                fontFaceIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        FontStyleAdapter fontStyleAdapter = new FontStyleAdapter();
        fontStyleSpinner.setAdapter(fontStyleAdapter);
        fontStyleSpinner.setSelection(1);
        fontStyleSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        // Maps spinner positions to Typeface style constants. A position outside 0
                        // to 3 leaves fontStyleIndex unchanged.
                        switch (position) {
                            case 0:
                                fontStyleIndex = Typeface.NORMAL;
                                break;
                            case 1:
                                fontStyleIndex = Typeface.BOLD;
                                break;
                            case 2:
                                fontStyleIndex = Typeface.ITALIC;
                                break;
                            case 3:
                                fontStyleIndex = Typeface.BOLD_ITALIC;
                                break;
                        }
                        // The face is recreated from fontFaceIndex so that the newly chosen style
                        // applies to the current font rather than a default one.
                        userTextField
                                .setTypeface(
                                        Typeface.createFromAsset(getAssets(),
                                                fontPaths[fontFaceIndex]),
                                        fontStyleIndex);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Turns the typed text into a bitmap with the current color and typeface and puts it on
        // mainLayout as a new ClipArt, replacing the previous overlay. It also closes the panel
        // and returns the text button to its unselected look.
        textOkIcon.setOnClickListener(new View.OnClickListener() {
            private Bitmap bitmap;

            @Override
            public void onClick(View view) {
                keypadHide();
                optionLayout.setVisibility(View.GONE);
                textDialogLayout.setVisibility(View.GONE);
                // Existing overlays are switched off before the new one is added.
                disableall();


                String text = userTextField.getText().toString();
                // measureText of an empty string is 0, which would make textAsBitmap ask for a
                // bitmap 0 px wide, and Bitmap.createBitmap throws for that. The fallback string
                // resource avoids it.
                if (text.length() == 0) {
                    text = appContext.getString(R.string.textstyltext);
                }

                // textColor, not the editor's own color, decides the ink. Both color listeners
                // update the two together.
                bitmap = textAsBitmap(text, textColor, userTextField.getTypeface());
                keypadHide();
                // Only one text overlay is kept. Any exception from the removal is ignored, so the
                // first OK, with no earlier overlay, still goes on to add one.
                try {
                    mainLayout.removeViewInLayout(clipArt);
                } catch (Exception e) {
                }
                clipArt = new ClipArt(EditingActivity.this, bitmap);
                mainLayout.addView(clipArt);
                mainLayout.invalidate();
                textDialogLayout.setVisibility(View.GONE);
                // Returns the text button to its unselected icon and white label.
                textIcon.setImageResource(R.drawable.edit_text_click);
                textLabel.setTextColor(Color.parseColor("#ffffff"));
            }
        });


        // Closes the editor without creating an overlay. The typed text stays in the field for the
        // next opening.
        textCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keypadHide();
                optionLayout.setVisibility(View.GONE);
                textDialogLayout.setVisibility(View.GONE);
                textIcon.setImageResource(R.drawable.edit_text_click);
                textLabel.setTextColor(Color.parseColor("#ffffff"));
            }
        });

    }

    /**
     * Called once from the end of onCreate, after displayWidth and displayHeight are set, because
     * nearly every size below depends on them. It loads the selected frame and the handed-over
     * photo, builds both thumbnail strips, wires the five bottom buttons, creates the save folder,
     * and prepares the rewarded video.
     */
    public void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout33);

        optionLayout = (RelativeLayout) findViewById(R.id.optionlayout);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);

        optionLayout.setBackgroundColor(Color.parseColor("#80000000"));

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);

        galleryButton = (LinearLayout) findViewById(R.id.imageslayout);
        frameButton = (LinearLayout) findViewById(R.id.frameslayout);
        effectButton = (LinearLayout) findViewById(R.id.effectslayout);
        textButton = (LinearLayout) findViewById(R.id.textlayout);
        saveButton = (LinearLayout) findViewById(R.id.savelayout);

        galleryIcon = (ImageView) findViewById(R.id.galleryimagview);
        frameIcon = (ImageView) findViewById(R.id.frameimagview);
        effectIcon = (ImageView) findViewById(R.id.effectimagview);
        textIcon = (ImageView) findViewById(R.id.textimagview);
        saveIcon = (ImageView) findViewById(R.id.saveimagview);

        galleryLabel = (TextView) findViewById(R.id.imagetext);
        frameLabel = (TextView) findViewById(R.id.frametext);
        effectLabel = (TextView) findViewById(R.id.effecttext);
        textLabel = (TextView) findViewById(R.id.texttext);
        saveLabel = (TextView) findViewById(R.id.savetext);

        selectedFrameView = (ImageView) findViewById(R.id.uderFrameSelected);

        // SharedData.selectedFrame must index frameResIds, so it must be 0 to 19.
        selectedFrameIndex = SharedData.selectedFrame;
        selectedFrameView.setImageResource(frameResIds[selectedFrameIndex]);

        userImageView = (ImageView) findViewById(R.id.userImage);

        textDialogLayout = (RelativeLayout) findViewById(R.id.textDialogLinear);
        effectsRecyclerView = (RecyclerView) findViewById(R.id.effectsrecyclerView);
        try {
            // With no handed-over photo the view stays empty and gets no touch listener. Otherwise
            // the photo becomes SharedData.userBitmap, which every effect reads as its source.
            if (PhotoHolder.pickedBitmap != null) {
                originalBitmap = PhotoHolder.pickedBitmap;
                SharedData.userBitmap = originalBitmap;
                userImageView.setImageBitmap(SharedData.userBitmap);
                currentBitmap = SharedData.userBitmap;
                userImageView.setOnTouchListener(new ImageTouchListener());

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        userImageTextView = (TextView) findViewById(R.id.userImageText);

        int mainHeight, optionHeight, bottomHeight;
        // For a 1920 px tall screen: bottom 192 px, options 426 px (1920 / 4.5 truncated), main
        // 1302 px.
        bottomHeight = screenHeightPx / 10;
        optionHeight = (int) (screenHeightPx / 4.5);
        mainHeight = screenHeightPx - (bottomHeight + optionHeight);
        Log.i("Info", "Devices HH====>" + screenHeightPx + "   Mia H is===>" + mainHeight + "    Optin LH===>" + optionHeight + "     bottLH==>" + bottomHeight);

        frameGalleryView = (RecyclerView) findViewById(R.id.framegallery);
        // Alpha 70 out of 255 leaves the strip background mostly see-through.
        frameGalleryView.getBackground().setAlpha(70);

        frameAdapter = new ThumbnailAdapter(this, frameResIds, displayHeight, displayWidth, false);
        frameGalleryView.setAdapter(frameAdapter);
        frameGalleryView.setHasFixedSize(true);
        // One span in a horizontal staggered grid lays the thumbnails out as a single scrolling
        // row.
        frameGalleryView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL));

        effectAdapter = new ThumbnailAdapter(this, effectThumbIds, displayWidth, displayHeight, true);
        effectsRecyclerView.setAdapter(effectAdapter);
        effectsRecyclerView.setHasFixedSize(true);
        effectsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL));
        /****** Implement Touch Listener to RecyclerView for clicked item. ******/

        effectsRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), effectsRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position selects the switch case in EffectApplyTask. A new task is created
                // on every tap because an AsyncTask instance can execute only once.
                selectedEffectIndex = position;
                new EffectApplyTask().execute("");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        frameGalleryView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), frameGalleryView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Locked frames need a connection. The chosen position is stored in
                // SharedData.selectedFrame before the ad loads so onRewarded knows which frame to
                // unlock. Offline, a tap on a locked frame only closes the strip. Unlocking does
                // not display the frame, so it appears on a later tap.
                if (SharedData.lockedFrames.get(position)) {
                    if (isNetworkConnected) {
                        SharedData.selectedFrame = position;
                        loadingDialog.show();
                        rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad_id), new AdRequest.Builder().build());
                        if (frameAdapter != null)
                            frameAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Unlocked frames are shown at once. This branch leaves
                    // SharedData.selectedFrame as it was.
                    selectedFrameView.setImageResource(frameResIds[position]);
                    frameAdapter.notifyDataSetChanged();
                }
                // Any tap, locked or not, closes the strip.
                frameGalleryView.setVisibility(View.GONE);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Save folder is the external storage root plus the app name, created on first use. The
        // mkdirs result is not checked.
        appFolderPath = Environment.getExternalStorageDirectory().toString();
        appFolderPath = appFolderPath + File.separator
                + getString(R.string.app_name);
        appFolder = new File(appFolderPath);
        if (!appFolder.isDirectory())
            appFolder.mkdirs();

        File storageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator);
        // Also set here so that the capture path exists before openCamera first runs.
        frameImageFile = new File(storageDir, "frame.jpg");
        avenirTypeface = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStdRoman.otf");
        // Opens the camera or gallery chooser and marks the gallery button red. onActivityResult
        // or the chooser's cancel icon sets it back to white.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClipArt.activeClip!=null)
                    ClipArt.disableAll();
                openCameraGallery();
                galleryIcon.setImageResource(R.drawable.edit_gallery_click2);

                frameIcon.setImageResource(R.drawable.edit_frames_click);
                effectIcon.setImageResource(R.drawable.edit_effects_click);
                textIcon.setImageResource(R.drawable.edit_text_click);
                saveIcon.setImageResource(R.drawable.edit_save_click);
                galleryLabel.setTextColor(Color.parseColor("#ef3b41"));
                frameLabel.setTextColor(Color.parseColor("#ffffff"));
                effectLabel.setTextColor(Color.parseColor("#ffffff"));
                textLabel.setTextColor(Color.parseColor("#ffffff"));
                saveLabel.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClipArt.activeClip!=null)
                    ClipArt.disableAll();
                // Acts as a toggle. When the strip is hidden it shows the overlay with the frame
                // strip and hides the other two panels. Otherwise it hides only the strip and
                // leaves the overlay as it is.
                if (frameGalleryView.getVisibility() == View.GONE) {
                    frameIcon.setImageResource(R.drawable.edit_frames_click2);
                    frameLabel.setTextColor(Color.parseColor("#ef3b41"));
                    galleryIcon.setImageResource(R.drawable.edit_gallery_click);
                    effectIcon.setImageResource(R.drawable.edit_effects_click);
                    textIcon.setImageResource(R.drawable.edit_text_click);
                    saveIcon.setImageResource(R.drawable.edit_save_click);
                    galleryLabel.setTextColor(Color.parseColor("#ffffff"));
                    effectLabel.setTextColor(Color.parseColor("#ffffff"));
                    textLabel.setTextColor(Color.parseColor("#ffffff"));
                    saveLabel.setTextColor(Color.parseColor("#ffffff"));
                    optionLayout.setVisibility(View.VISIBLE);
                    optionLayout.setBackgroundColor(Color.parseColor("#80000000"));
                    optionLayout.bringToFront();
                    frameGalleryView.setVisibility(View.VISIBLE);
                    textDialogLayout.setVisibility(View.GONE);
                    effectsRecyclerView.setVisibility(View.GONE);

                } else {
                    frameGalleryView.setVisibility(View.GONE);
                    frameIcon.setImageResource(R.drawable.edit_frames_click);
                    frameLabel.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClipArt.activeClip!=null)
                    ClipArt.disableAll();
                // Same toggle as the frame button, but for the effect strip.
                if (effectsRecyclerView.getVisibility() == View.GONE) {
                    effectIcon.setImageResource(R.drawable.edit_effects_click2);
                    effectLabel.setTextColor(Color.parseColor("#ef3b41"));
                    galleryIcon.setImageResource(R.drawable.edit_gallery_click);
                    frameIcon.setImageResource(R.drawable.edit_frames_click);
                    textIcon.setImageResource(R.drawable.edit_text_click);
                    saveIcon.setImageResource(R.drawable.edit_save_click);
                    galleryLabel.setTextColor(Color.parseColor("#ffffff"));
                    frameLabel.setTextColor(Color.parseColor("#ffffff"));
                    textLabel.setTextColor(Color.parseColor("#ffffff"));
                    saveLabel.setTextColor(Color.parseColor("#ffffff"));
                    optionLayout.setVisibility(View.VISIBLE);
                    optionLayout.setBackgroundColor(Color.parseColor("#80000000"));
                    frameGalleryView.setVisibility(View.GONE);
                    textDialogLayout.setVisibility(View.GONE);
                    effectsRecyclerView.setVisibility(View.VISIBLE);
                    optionLayout.bringToFront();
                } else {

                    effectIcon.setImageResource(R.drawable.edit_effects_click);
                    effectLabel.setTextColor(Color.parseColor("#ffffff"));
                    effectsRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClipArt.activeClip!=null)
                    ClipArt.disableAll();
                // Opening the text panel turns the overlay white and calls gotoOpenTextEffect
                // again, which resets the editor's views and listeners.
                if (textDialogLayout.getVisibility() == View.GONE) {
                    textIcon.setImageResource(R.drawable.edit_text_click2);
                    textLabel.setTextColor(Color.parseColor("#ef3b41"));
                    galleryIcon.setImageResource(R.drawable.edit_gallery_click);
                    frameIcon.setImageResource(R.drawable.edit_frames_click);
                    effectIcon.setImageResource(R.drawable.edit_effects_click);
                    saveIcon.setImageResource(R.drawable.edit_save_click);
                    galleryLabel.setTextColor(Color.parseColor("#ffffff"));
                    frameLabel.setTextColor(Color.parseColor("#ffffff"));
                    effectLabel.setTextColor(Color.parseColor("#ffffff"));
                    saveLabel.setTextColor(Color.parseColor("#ffffff"));
                    optionLayout.setVisibility(View.VISIBLE);
                    optionLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    optionLayout.bringToFront();
                    textDialogLayout.setVisibility(View.VISIBLE);
                    frameGalleryView.setVisibility(View.GONE);
                    effectsRecyclerView.setVisibility(View.GONE);
                    gotoOpenTextEffect();
                } else {
                    textIcon.setImageResource(R.drawable.edit_text_click);
                    textLabel.setTextColor(Color.parseColor("#ffffff"));
                    textDialogLayout.setVisibility(View.GONE);
                }
            }
        });

        // Saves first and then marks the save button red. The navigation that save() starts runs
        // independently of this icon state.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClipArt.activeClip!=null)
                    ClipArt.disableAll();
                save();
                galleryIcon.setImageResource(R.drawable.edit_gallery_click);

                frameIcon.setImageResource(R.drawable.edit_frames_click);
                effectIcon.setImageResource(R.drawable.edit_effects_click);
                textIcon.setImageResource(R.drawable.edit_text_click);
                saveIcon.setImageResource(R.drawable.edit_save_click2);
                galleryLabel.setTextColor(Color.parseColor("#ffffff"));
                frameLabel.setTextColor(Color.parseColor("#ffffff"));
                effectLabel.setTextColor(Color.parseColor("#ffffff"));
                textLabel.setTextColor(Color.parseColor("#ffffff"));
                saveLabel.setTextColor(Color.parseColor("#ef3b41"));
            }
        });

        // Shared rewarded-video instance from the Mobile Ads SDK, bound to the application
        // context.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading..");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cannot be dismissed by the user, so the screen waits until one of the ad callbacks below
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Shown as soon as it loads, because a load is only requested from a tap on a
                // locked frame.
                rewardedVideoAd.show();
                loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            // Clears the persisted lock for SharedData.selectedFrame, sets
            // PhotoHolder.frameUnlocked, and clears the in-memory flag, so the strip can redraw
            // the frame as unlocked.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("click Position", "" + clickPosition);
                loadingDialog.dismiss();
                int keyIndex = 0;
                // keyIndex counts only the positions listed in lockedFramePositions, so
                // lockedFrameKeys[keyIndex] is matched by list order, not by frame position.
                // Example: with positions {3, 7}, unlocking frame 7 clears lockedFrameKeys[1].
                for (int i = 0; i < frameResIds.length; i++) {
                    if (lockedFramePositions.contains(i)) {

                        if (lockedFramePositions.get(keyIndex) == SharedData.selectedFrame) {
                            prefsEditor.putBoolean(SharedData.lockedFrameKeys[keyIndex], false);
                        }
                        keyIndex++;
                    }
                }
                // commit() writes synchronously, so the unlock is on disk before the adapter
                // refreshes.
                prefsEditor.commit();
                PhotoHolder.frameUnlocked = true;
                SharedData.lockedFrames.set(SharedData.selectedFrame, false);
                if (frameAdapter != null)
                    frameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // On failure the frame stays locked, and the user can tap it again to retry.
                loadingDialog.dismiss();


            }
        });

    }


    /**
     * Hides the soft keyboard from the focused view's window. With no focused view nothing
     * happens.
     */
    public void keypadHide() {

        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    /**
     * Both branches put the new photo into SharedData.userBitmap, which later effects start from,
     * but currentBitmap is left as it was. The gallery button is reset for every result, including
     * a cancelled one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCameraCode && resultCode == RESULT_OK) {
            pickedUri = Uri.fromFile(frameImageFile);
            try {

                // Decodes the capture at full size through the content resolver. A failure is
                // printed, and the old photo stays in place.
                SharedData.userBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), pickedUri);
                userImageView.setImageBitmap(SharedData.userBitmap);
                userImageView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The capture is removed whether or not decoding worked.
            deleteCameraImage();

        } else if (requestCode == requestGalleryCode && resultCode == RESULT_OK) {
            try {

                // A null data intent or a null cursor throws here, and the catch below handles it.
                pickedUri = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                Log.d("tag", DatabaseUtils.dumpCursorToString(cursor));
                // The DATA column gives a filesystem path. When it is null the photo is left
                // unchanged.
                String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2: a 4000
                // by 3000 photo decodes at 2000 by 1500.
                options.inSampleSize = 3;

                if (filePath != null) {
                    SharedData.userBitmap = BitmapFactory.decodeFile(filePath, options);
                    userImageView.setVisibility(View.VISIBLE);
                    userImageView.setImageBitmap(SharedData.userBitmap);

                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());
            }
        }
        galleryIcon.setImageResource(R.drawable.edit_gallery_click);
        galleryLabel.setTextColor(Color.parseColor("#ffffff"));

    }


    @Override

    @SuppressLint("NewApi")
    public void onBackPressed() {
        exitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        appContext = this;

        connectionDetector = new ConnectionDetector(getApplicationContext());
        isNetworkConnected = connectionDetector.isConnectingToInternet();
        // The activity's own interstitial is created only when online and when the splash screen
        // left no ad of its own. Closing it clears the field and opens the final screen.
        if (isNetworkConnected && SplashScreen.interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_save));
            loadInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                    // Once this is null, save() no longer takes the branch for this activity's
                    // interstitial.
                    interstitialAd = null;
                    startIntent();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }
            });

        }
        // appPrefs and prefs open the same file, named after the package. prefsEditor is
        // reassigned at the second open, and both editors write to that same file.
        appPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        // Copied into an ArrayList so onRewarded can use contains and get on it.
        lockedFramePositions = new ArrayList<>(Arrays.asList(SharedData.lockedFramePositions));
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidthPx = displaymetrics.widthPixels;
        screenHeightPx = displaymetrics.heightPixels;
        displayWidth = screenWidthPx;
        displayHeight = screenHeightPx;
        // Resets the static active overlay so it does not refer to a previous activity's views.
        ClipArt.activeClip = null;
        effectProcessor = new EffectProcessor(this);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Effect strengths are rewritten on every creation. EffectApplyTask reads them with a
        // default of 0: case3 for effect 1, case18 for 4, case6 for 5, case12, case13 and case14
        // for 8 to 10, case19 for 12, and case2 for 13.
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();
        prefsEditor.putInt("case18", 100).commit();
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();

        colorRecyclerView = (RecyclerView) findViewById(R.id.colorrecyclerview);
        colorAdapter = new ColorAdapter(appContext, colorHexValues, displayWidth, displayHeight);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setHasFixedSize(true);
        colorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL));
        /****** Implement Touch Listener to RecyclerView for clicked item. ******/
        colorRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), colorRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions 1 to 10 set a preset color. Position 0 has an empty entry and opens
                // the full picker instead.
                if (position > 0) {
                    String colorHex = colorHexValues[position];
                    textColor = Color.parseColor(colorHex);
                    userTextField.setTextColor(Color.parseColor(colorHex));
                } else {
                    openColorDialog(view);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Runs after the color list and preferences are ready. It also installs the rewarded-ad
        // listener that the lifecycle methods below depend on.
        initViews();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rewarded video is torn down together with the activity.
        rewardedVideoAd.destroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the rewarded video.
        rewardedVideoAd.pause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the rewarded video.
        rewardedVideoAd.resume(this);
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
    }

    public void openCamera() {

        File storageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator);
        frameImageFile = new File(storageDir, "frame.jpg");
        cameraUri = Uri.fromFile(frameImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    cameraUri);
        } else {
            File photoFile = new File(cameraUri.getPath());

            // Wrap File object into a content provider.
            Uri photoURI = FileProvider.getUriForFile(appContext, appContext.getPackageName() +
                    ".provider", photoFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
        }
        // Grants the receiving camera app read access to the Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (intent.resolveActivity(appContext.getPackageManager()) != null) {
            startActivityForResult(intent, requestCameraCode);
        }
    }

    /**
     * Hides the options overlay and shows a two-choice chooser built fresh on each call. Each
     * choice dismisses it and starts its request. For a 1080 px width the choice rows are 360 px
     * tall and the cancel icon is 67 px.
     */
    public void openCameraGallery() {
        if(ClipArt.activeClip!=null){
            ClipArt.disableAll();}
        optionLayout.setVisibility(View.GONE);
        cameraDialogBuilder = new AlertDialog.Builder(appContext);

        View inflatedView = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.opencaremagarllerylayout, null);
        cameraDialogBuilder.setView(inflatedView);

        LinearLayout openCameraLayout = (LinearLayout) inflatedView.findViewById(R.id.OpenCamera);
        openCameraLayout.getLayoutParams().height = displayWidth / 3;
        LinearLayout openGalleryLayout = (LinearLayout) inflatedView.findViewById(R.id.OpenGallery);
        openGalleryLayout.getLayoutParams().height = displayWidth / 3;

        ImageView camimage = (ImageView) inflatedView.findViewById(R.id.cameraimg);
        ImageView galimage = (ImageView) inflatedView.findViewById(R.id.galleryimg);
        ImageView cancelimage = (ImageView) inflatedView.findViewById(R.id.cancelimagegall);
        cancelimage.getLayoutParams().width = displayWidth / 16;
        cancelimage.getLayoutParams().height = displayWidth / 16;
        cancelimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraDialog.dismiss();
                galleryIcon.setImageResource(R.drawable.edit_gallery_click);
                galleryLabel.setTextColor(Color.parseColor("#ffffff"));

            }
        });

        cameraDialog = cameraDialogBuilder.create();
        cameraDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show at the edges.
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cameraDialog.show();
        openCameraLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
                openCamera();
            }
        });
        openGalleryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
                openGallery();
            }
        });
    }

    /**
     * The picker opens on the current textColor. Both callback forms store the chosen color and
     * tint the editor, so the next rendered text uses it.
     */
    public void openColorDialog(View view) {
        ColorPickerDialog colorPicker = new ColorPickerDialog(this, textColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                textColor = color;
                userTextField.setTextColor(color);

            }

            @Override
            public void onColorSelected(int color, Boolean isTransparencyChanged) {
                textColor = color;
                userTextField.setTextColor(color);

            }
        });
        colorPicker.show();
    }

    /**
     * The picked image comes back in the requestGalleryCode branch of onActivityResult.
     */
    public void openGallery() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                requestGalleryCode);
    }

    /**
     * Turns off overlay selection, snapshots mainLayout, and writes it as a JPEG named from the
     * current date and time. On success it registers the file with MediaStore, then moves on by
     * ad, rating prompt or directly to the final screen.
     */
    public void save() {
        if(ClipArt.activeClip!=null){
            ClipArt.disableAll();}
        mainLayout.setDrawingCacheEnabled(true);
        // The cache bitmap is copied out before the cache is disabled, because disabling it
        // destroys the cache.
        resultBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        // Day, month and two-digit year, then 24-hour time to the second. Two saves in the same
        // second get the same name, and the delete below lets the later one replace the earlier.
        String dateFormat="ddMMyy_HHmmss";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        savedImageName="Image-"+formatter.format(calendar.getTime())+".jpg";
        savedImageFile = new File(appFolder, savedImageName);
        if (savedImageFile.exists())
            savedImageFile.delete();
        outputStream = null;
        Log.e("Info", " Path==> " + savedImageFile);
        try {
            outputStream = new FileOutputStream(savedImageFile);
            // Quality 90. The stream is flushed and closed before the file is registered, so the
            // MediaStore row points at a complete file.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(appContext, "Image saved successfully", Toast.LENGTH_SHORT).show();
            addImageToGallery(savedImageFile.getAbsolutePath(), appContext);
            Albums.update(savedImageFile.getAbsolutePath(),false);
            // Online saves prefer the splash screen's loaded interstitial, then this activity's
            // own, then the rating logic. Offline saves go straight to the final screen.
            if (isNetworkConnected) {
                adCounter++;
                if (SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {
                    SplashScreen.interstitialAd.show();
                    // The listener is attached just after show(). Closing the ad opens the final
                    // screen.
                    SplashScreen.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                            startIntent();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // This ad's listener, set in onCreate, opens the final screen when the ad
                    // closes.
                    interstitialAd.show();
                } else {

                    // When no ad is ready, the rating prompt shows on the third online save since
                    // the last prompt, or on the first save with no ad after ads took that turn,
                    // until the user taps rate. The counter resets only when the prompt is shown.
                    if (adCounter >= 3) {
                        if (hasRated) {
                            startIntent();
                        } else {
                            adCounter = 0;
                            showRatingDialog();
                        }
                    } else {
                        startIntent();
                    }
                }

            } else {

                startIntent();

            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only a toast appears, and the screen does not navigate.
            Toast.makeText(appContext, "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the absolute path of the last saved file under "final_image_path". savedImageFile is
     * null until save() has run.
     */
    public void startIntent() {
        Intent intent = new Intent(appContext, FinalScreenActivity.class);
        intent.putExtra("final_image_path", savedImageFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Makes a bitmap exactly as large as the text needs at 45 px. For example, a measured width of
     * 200.3 gives 200 px, and an ascent of -42.2 with a descent of 10.9 gives a baseline of 42.2
     * and a height of (int) 53.6 = 53 px.
     */
    public Bitmap textAsBitmap(String text, int color, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(45);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, shadowDx, 0, Color.BLACK);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Drawing at x 0 and y baseline puts the top of the tallest glyph on the bitmap's first
        // row.
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Closes the overlay and text panel, leaving the typed text and any current overlay in place.
     */
    public void textStyleCancel(View view) {
        optionLayout.setVisibility(View.GONE);
        textDialogLayout.setVisibility(View.GONE);
    }

    /**
     * Does the same work as the OK icon's listener, except that the text bitmap is kept in
     * resultBitmap, and the keyboard and text button look are left as they are.
     */
    public void textStyleOk(View view) {
        String text = userTextField.getText().toString();
        if (text.length() == 0) {
            text = appContext.getString(R.string.textstyltext);
        }
        resultBitmap = textAsBitmap(text, textColor, userTextField.getTypeface());
        try {
            mainLayout.removeViewInLayout(clipArt);
        } catch (Exception e) {
        }
        clipArt = new ClipArt(this, resultBitmap);
        mainLayout.addView(clipArt);

        optionLayout.setVisibility(View.GONE);
        textDialogLayout.setVisibility(View.GONE);
    }

    /**
     * Font list for the face spinner: one row per fontPaths entry, each drawn in its own typeface
     * so it shows a sample. A new row is inflated on every call, and every item reports id 0.
     */
    public class FontFaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fontPaths.length;
        }

        @Override
        public Object getItem(int position) {
            return fontPaths[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) appContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.fonstylelayout, parent, false);
            // The row text comes from the layout. Only the typeface is set here.
            TextView tv = (TextView) row.findViewById(R.id.fontstyle);
            tv.setTypeface(Typeface.createFromAsset(getAssets(),
                    fontPaths[position]));
            return row;
        }
    }

    /**
     * Style list whose row order matches the style spinner's position-to-Typeface switch.
     */
    public class FontStyleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fontStyleNames.length;
        }

        @Override
        public Object getItem(int position) {
            return fontStyleNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) appContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.fonstylelayout, parent, false);
            TextView tv = (TextView) row.findViewById(R.id.fontstyle);
            tv.setText(fontStyleNames[position]);
            return row;
        }
    }

    /**
     * Applies the effect chosen in selectedEffectIndex away from the UI thread. onPreExecute shows
     * a blocking dialog, doInBackground writes currentBitmap, and onPostExecute shows the result
     * and closes the dialog.
     */
    public class EffectApplyTask extends AsyncTask<String, Boolean, Boolean> {

        /**
         * Replaced by a new dialog in onPreExecute before it is ever shown.
         */
        ProgressDialog progressDialog = new ProgressDialog(EditingActivity.this);
        Runnable uiUpdater;

        @Override
        protected Boolean doInBackground(String... args) {
            uiUpdater = new Runnable() {
                @Override
                public void run() {
                }
            };
            // Every case reads SharedData.userBitmap, so effects do not stack. Choosing effect 5
            // and then effect 6 gives a greyscale of the unedited photo, and case 0 brings the
            // unedited photo back.
            switch (selectedEffectIndex) {
                case 0:
                    currentBitmap = SharedData.userBitmap;
                    break;

                case 1:
                    // The strength comes from "case3", which onCreate sets to 80.
                    currentBitmap = effectProcessor.applyBrightnessEffect(SharedData.userBitmap, prefs.getInt("case3", 0));
                    EditingActivity.this.runOnUiThread(uiUpdater);
                    break;

                case 2:
                    // Cases 2, 3 and 11 use the same shading filter with yellow, green and cyan.
                    currentBitmap = effectProcessor.applyShadingFilter(SharedData.userBitmap, Color.YELLOW);
                    break;

                case 3:
                    currentBitmap = effectProcessor.applyShadingFilter(SharedData.userBitmap, Color.GREEN);
                    break;

                case 4:
                    currentBitmap = effectProcessor.applyTintEffect(SharedData.userBitmap, prefs.getInt("case18", 0));
                    EditingActivity.this.runOnUiThread(uiUpdater);

                    break;

                case 5:
                    currentBitmap = effectProcessor.
                            applyContrastEffect(SharedData.userBitmap, prefs.getInt("case6", 0));
                    EditingActivity.this.runOnUiThread(uiUpdater);
                    break;

                case 6:
                    currentBitmap = effectProcessor.applyGreyscaleEffect(SharedData.userBitmap);
                    break;

                case 7:
                    currentBitmap = effectProcessor.applyMeanRemovalEffect(SharedData.userBitmap);
                    break;

                case 8:
                    // Cases 8 to 10 share one toning method and differ only in their three
                    // factors. Their strengths come from keys set to 10 in onCreate.
                    currentBitmap = effectProcessor.applySepiaToningEffect(SharedData.userBitmap, prefs.getInt("case12", 0), 1.5, 0.6, 0.12);
                    EditingActivity.this.runOnUiThread(uiUpdater);
                    break;
                case 9:
                    currentBitmap = effectProcessor.applySepiaToningEffect(SharedData.userBitmap, prefs.getInt("case13", 0), 0.88, 2.45, 1.43);
                    EditingActivity.this.runOnUiThread(uiUpdater);
                    break;
                case 10:
                    currentBitmap = effectProcessor.applySepiaToningEffect(SharedData.userBitmap, prefs.getInt("case14", 0), 1.2, 0.87, 2.1);
                    EditingActivity.this.runOnUiThread(uiUpdater);
                    break;
                case 11:
                    currentBitmap = effectProcessor.applyShadingFilter(SharedData.userBitmap, Color.CYAN);
                    break;

                case 12:
                    // Called as a static method on the class, with strength "case19" set to 100.
                    currentBitmap = EffectProcessor.createSepiaToningEffect(SharedData.userBitmap, prefs.getInt("case19", 0), 0.7, 0.3, 1.59);
                    EditingActivity.this.runOnUiThread(uiUpdater);
                    break;

                case 13:
                    // Boost with a first argument of 3 and strength "case2" set to 25.
                    currentBitmap = effectProcessor.applyBoostEffect(SharedData.userBitmap, 3, prefs.getInt("case2", 0));
                    EditingActivity.this.runOnUiThread(uiUpdater);

                    break;

                case 14:
                    currentBitmap = effectProcessor.applyEngraveEffect(SharedData.userBitmap);
                    break;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            // Runs on the UI thread, so the dialog closes and the new bitmap is shown there.
            progressDialog.cancel();

            userImageView.setImageBitmap(currentBitmap);
            new Handler().removeCallbacks(uiUpdater);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // A new non-cancelable dialog per run blocks other taps until the effect is done.
            progressDialog = new ProgressDialog(EditingActivity.this);
            progressDialog.setTitle("Loading Effect..!");
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();


            super.onPreExecute();

        }


    }
}
