/*
 * Runs a photo-editing screen that shows the image held in ImageHolder.sourceBitmap over a
 * changeable background. The user can add stickers, a text sticker, a tinted overlay and a
 * background image or color, then save the result. Toolbar buttons go through onClick, which hides
 * the option panels with hidePanels, shows one panel and fills its horizontal list from resource
 * lists built on demand. Stickers are kept both as children of stickerContainer and in
 * stickerViews, and selectedSticker tracks the one in edit mode. Saving runs SaveImageTask, which
 * renders stickerContainer to a bitmap trimmed to its opaque pixels, writes a JPEG under the
 * public Downloads folder and records the path in ImageHolder for the share flow started from the
 * save dialog.
 */
package man.t_shirt.photo.suit.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import adapter.OverlayAdapter;
import adapter.StickerAdapter;
import model.DrawableItem;
import touch.ImageTouchListener;
import data.ImageHolder;
import editor.EditStateListener;
import editor.FontAdapter;
import editor.FontLoader;
import editor.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import man.t_shirt.photo.suit.R;
import man.t_shirt.photo.suit.Subfile.HorizontalListView;
import man.t_shirt.photo.suit.Subfile.StickerTextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Acts as the click listener for every toolbar view that bindViews registers; onClick picks the
 * action by view id.
 */
public class ManMotoActivity extends Activity implements View.OnClickListener {

    /**
     * Static copy of ImageHolder.sourceBitmap made in onCreate; composeBitmap and showSourceImage
     * read this field rather than ImageHolder, so anything assigning it changes what they use.
     */
    public static Bitmap sourceBitmap;
    int defaultTextSize = 30;
    Typeface currentTypeface;
    FrameLayout stickerContainer;
    ImageView overlayImage;
    /**
     * The sticker now in edit mode; null until the first sticker is added.
     */
    StickerView selectedSticker;
    LinearLayout overlayListPanel, textPanel;
    SeekBar overlaySeekBar;
    /**
     * Raw list of StickerView children in stacking order, last meaning topmost for onTop; entries
     * are added when a sticker is picked and removed by that sticker's onDelete.
     */
    ArrayList stickerViews = new ArrayList();
    LinearLayout suitPanel, overlayButton, textButton, stickerButton, stickerPanel, framePanel, backgroundButtonPanel;
    ArrayList stickerResources;
    StickerTextView stickerTextView;
    EditText textEditText;
    ImageView doneButton;
    ArrayList fontTypefaces;
    FontAdapter fontAdapter;
    Animation scaleUpAnimation;
    private AdView adView;
    /**
     * Starting color for both color-picker dialogs; nothing in this class changes it, so each
     * picker opens on white.
     */
    int bgColor = Color.WHITE;
    Dialog saveDialog;
    ImageView colorButton, textOkButton;
    LinearLayout progressLayout, doneLayout;
    Button saveButton;
    ImageView backButton;
    Button bgColorButton;
    LinearLayout eraserButton;
    HorizontalListView suitList, fontList, frameListView, overlayListView, stickerListView;
    ArrayList overlayItems;
    Bitmap composedBitmap;
    Bitmap flippedBitmap;
    /**
     * Color given to the text sticker; set by the text color picker's OK button and white until
     * then.
     */
    int textColor = Color.WHITE;
    ArrayList backgroundItems;
    ImageView imageView;
    ImageView backgroundImageView;
    StickerAdapter stickerAdapter;
    Random random = new Random();
    /**
     * Source bitmap size read in onCreate; composeBitmap sizes its output from these, so they must
     * be set before it runs.
     */
    int imageWidth, imageHeight;
    /**
     * Resource id of the sticker most recently picked from the list.
     */
    Integer selectedStickerRes;
    /**
     * Takes selectedSticker out of edit mode but keeps the reference; with no sticker added yet it
     * does nothing.
     */
    EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void exitEditMode() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };
    String textInput;

    /**
     * Shows the static sourceBitmap in the main image view; called at the end of onCreate's setup
     * and again when the eraser returns.
     */
    private void showSourceImage() {
        imageView.setImageBitmap(sourceBitmap);
    }

    /**
     * Builds the save dialog once. It can't be cancelled by back or outside taps, so it closes
     * only through dismiss calls. lin1 holds the progress view and lin2 the finished view with the
     * save button, and SaveImageTask switches between them.
     */
    private void setupSaveDialog() {
        saveDialog = new Dialog(ManMotoActivity.this, R.style.Theme_Dialog);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setCancelable(false);
        saveDialog.setContentView(R.layout.save_dialog);
        progressLayout = (LinearLayout) saveDialog.findViewById(R.id.lin1);
        doneLayout = (LinearLayout) saveDialog.findViewById(R.id.lin2);
        saveButton = (Button) saveDialog.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the ad appears; ShareActivity starts only when
                // ShareHelper calls onComplete.
                saveDialog.dismiss();

                ShareHelper.getInstance(ManMotoActivity.this).showAd(new ShareHelper.ShareListener() {
                    @Override
                    public void onComplete() {
                        startActivity(new Intent(ManMotoActivity.this, ShareActivity.class));
                    }
                });
            }
        });

    }

    /**
     * FontAdapter receives this same list, so a position from fontList indexes it directly; the
     * order here is the order shown.
     */
    private void loadFontTypefaces() {
        fontTypefaces = new ArrayList();
        fontTypefaces.add(FontLoader.getRegularButterflyKids(getApplicationContext()));
        fontTypefaces.add(FontLoader.getGoodPriceVersion(getApplicationContext()));
        fontTypefaces.add(FontLoader.getIsBelumaTrial(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFlatChubby(getApplicationContext()));
        fontTypefaces.add(FontLoader.getAkmdKrasaaTb2015(getApplicationContext()));
        fontTypefaces.add(FontLoader.getTrash(getApplicationContext()));
        fontTypefaces.add(FontLoader.getWarnock(getApplicationContext()));
        fontTypefaces.add(FontLoader.getTrolley(getApplicationContext()));
        fontTypefaces.add(FontLoader.getTheFabulouslyUgly(getApplicationContext()));
        fontTypefaces.add(FontLoader.getBobFlower(getApplicationContext()));
        fontTypefaces.add(FontLoader.getDawningofanewday(getApplicationContext()));
    }

    /**
     * Rebuilds the list and a fresh adapter on each call; position 0 is the trans drawable, which
     * the click handler in onClick treats as no overlay.
     */
    private void loadOverlays() {
        overlayItems = new ArrayList();
        overlayItems.add(new DrawableItem(R.drawable.trans));
        overlayItems.add(new DrawableItem(R.drawable.over1));
        overlayItems.add(new DrawableItem(R.drawable.over2));
        overlayItems.add(new DrawableItem(R.drawable.over3));
        overlayItems.add(new DrawableItem(R.drawable.over4));
        overlayItems.add(new DrawableItem(R.drawable.over5));
        overlayItems.add(new DrawableItem(R.drawable.over6));
        overlayItems.add(new DrawableItem(R.drawable.over7));
        overlayItems.add(new DrawableItem(R.drawable.over8));
        overlayItems.add(new DrawableItem(R.drawable.over9));
        overlayItems.add(new DrawableItem(R.drawable.over10));
        overlayItems.add(new DrawableItem(R.drawable.over11));
        overlayItems.add(new DrawableItem(R.drawable.over12));
        overlayItems.add(new DrawableItem(R.drawable.over13));
        overlayItems.add(new DrawableItem(R.drawable.over14));
        overlayItems.add(new DrawableItem(R.drawable.over15));
        overlayItems.add(new DrawableItem(R.drawable.over16));
        overlayItems.add(new DrawableItem(R.drawable.over17));
        overlayItems.add(new DrawableItem(R.drawable.over18));
        overlayItems.add(new DrawableItem(R.drawable.over19));
        overlayItems.add(new DrawableItem(R.drawable.over20));
        overlayItems.add(new DrawableItem(R.drawable.over21));
        overlayItems.add(new DrawableItem(R.drawable.over22));
        overlayItems.add(new DrawableItem(R.drawable.over23));
        overlayItems.add(new DrawableItem(R.drawable.over24));
        overlayItems.add(new DrawableItem(R.drawable.over25));
        overlayListView.setAdapter(new OverlayAdapter(ManMotoActivity.this, overlayItems));
    }

    /**
     * Loads fonts first because FontAdapter is built from fontTypefaces; the default typeface is
     * used until a font is tapped.
     */
    private void setupTextPanel() {
        loadFontTypefaces();
        currentTypeface = Typeface.DEFAULT;

        stickerTextView = (StickerTextView) findViewById(R.id.stickerText);
        textPanel = (LinearLayout) findViewById(R.id.linText);
        textEditText = (EditText) findViewById(R.id.t_edtText);
        colorButton = (ImageView) findViewById(R.id.t_color);
        textOkButton = (ImageView) findViewById(R.id.t_ok);
        fontList = (HorizontalListView) findViewById(R.id.t_font);
        fontAdapter = new FontAdapter(this, fontTypefaces, "Font");
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same index into the list the adapter shows; the typeface is kept for the text
                // sticker and previewed on the edit field.
                currentTypeface = (Typeface) fontTypefaces.get(i);
                textEditText.setTypeface((Typeface) fontTypefaces.get(i));
            }
        });

        textOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input leaves the text sticker as it was; the panels are hidden either way.
                textInput = textEditText.getText().toString();
                if (!TextUtils.isEmpty(textInput))
                    stickerTextView.setText(textInput, currentTypeface, textColor);
                hidePanels();
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens on bgColor rather than the current textColor; live selections are ignored,
                // so only OK changes the color.
                ColorPickerDialogBuilder
                        .with(ManMotoActivity.this)
                        .setTitle("Choose color")
                        .initialColor(bgColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                                // Kept for the next OK on the text panel and shown at once on the
                                // edit field; text already placed keeps its old color until OK is
                                // pressed again.
                                textColor = color;
                                textEditText.setTextColor(color);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();

            }
        });
    }

    /**
     * Rebuilt each time the background panel opens; position 0 is the trans drawable, so picking
     * it shows that resource in place of the earlier background.
     */
    private void loadBackgrounds() {
        backgroundItems = new ArrayList();
        backgroundItems.add(new DrawableItem(R.drawable.trans));
        backgroundItems.add(new DrawableItem(R.drawable.bg_1));
        backgroundItems.add(new DrawableItem(R.drawable.bg_2));
        backgroundItems.add(new DrawableItem(R.drawable.bg_3));
        backgroundItems.add(new DrawableItem(R.drawable.bg_4));
        backgroundItems.add(new DrawableItem(R.drawable.bg_5));
        backgroundItems.add(new DrawableItem(R.drawable.bg_6));
        backgroundItems.add(new DrawableItem(R.drawable.bg_7));
        backgroundItems.add(new DrawableItem(R.drawable.bg_8));
        backgroundItems.add(new DrawableItem(R.drawable.bg_9));
        backgroundItems.add(new DrawableItem(R.drawable.bg_10));
        backgroundItems.add(new DrawableItem(R.drawable.bg_11));
        backgroundItems.add(new DrawableItem(R.drawable.bg_12));
        backgroundItems.add(new DrawableItem(R.drawable.bg_13));
        backgroundItems.add(new DrawableItem(R.drawable.bg_14));
        backgroundItems.add(new DrawableItem(R.drawable.bg_15));
        backgroundItems.add(new DrawableItem(R.drawable.bg_16));
        backgroundItems.add(new DrawableItem(R.drawable.bg_17));
        backgroundItems.add(new DrawableItem(R.drawable.bg_18));
        backgroundItems.add(new DrawableItem(R.drawable.bg_19));
        backgroundItems.add(new DrawableItem(R.drawable.bg_20));
        backgroundItems.add(new DrawableItem(R.drawable.bg_21));
        backgroundItems.add(new DrawableItem(R.drawable.bg_22));
        backgroundItems.add(new DrawableItem(R.drawable.bg_23));
        backgroundItems.add(new DrawableItem(R.drawable.bg_24));
        backgroundItems.add(new DrawableItem(R.drawable.bg_25));
        backgroundItems.add(new DrawableItem(R.drawable.bg_26));
        backgroundItems.add(new DrawableItem(R.drawable.bg_27));
        backgroundItems.add(new DrawableItem(R.drawable.bg_28));
        backgroundItems.add(new DrawableItem(R.drawable.bg_29));
        backgroundItems.add(new DrawableItem(R.drawable.bg_30));
        backgroundItems.add(new DrawableItem(R.drawable.bg_31));
        backgroundItems.add(new DrawableItem(R.drawable.bg_32));
        backgroundItems.add(new DrawableItem(R.drawable.bg_33));
        backgroundItems.add(new DrawableItem(R.drawable.bg_34));
        backgroundItems.add(new DrawableItem(R.drawable.bg_35));
    }

    private void showBackgroundPicker() {
        loadBackgrounds();
        OverlayAdapter frameAdapter = new OverlayAdapter(ManMotoActivity.this, backgroundItems);
        frameListView.setAdapter(frameAdapter);
        frameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The old background is cleared first, so the picked drawable replaces any image
                // or color set before.
                int selectedResId = ((DrawableItem) backgroundItems.get(i)).getResId();
                backgroundImageView.setBackground(null);
                backgroundImageView.setBackgroundResource(selectedResId);
            }
        });
    }

    /**
     * Reloads the resources and adapter each time the sticker panel opens. Each tap adds a new
     * StickerView rather than reusing one, so the same sticker can be placed many times.
     */
    private void showStickerPicker() {
        loadStickers();
        stickerAdapter = new StickerAdapter(ManMotoActivity.this, stickerResources);
        stickerListView.setAdapter(stickerAdapter);
        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final StickerView sticker = new StickerView(ManMotoActivity.this);
                // The boxed Integer from the raw list is unboxed when passed to setImageResource.
                selectedStickerRes = (Integer) stickerResources.get(position);
                sticker.setImageResource(selectedStickerRes);
                sticker.setOperationListener(new StickerView.StickerOperationListener() {
                    @Override
                    public void onEdit(StickerView view) {
                        // selectedSticker is non-null here because selectSticker runs whenever a
                        // sticker is added; the tapped sticker takes edit mode from the previous
                        // one.
                        selectedSticker.setInEdit(false);
                        selectedSticker = view;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onDelete() {
                        // Removes the captured sticker from both the list and the container so the
                        // two stay in step; selectedSticker isn't cleared here.
                        stickerViews.remove(sticker);
                        stickerContainer.removeView(sticker);
                    }

                    @Override
                    public void onTop(StickerView view) {
                        // Move the sticker to the end of the list so it is treated as topmost
                        int currentIndex = stickerViews.indexOf(view);
                        // Already last means already on top, so nothing moves. Example: with [A,
                        // B, C], onTop(A) finds index 0, removes A and appends it, leaving [B, C,
                        // A]. Only the list changes; this code doesn't reorder the container's
                        // children.
                        if (currentIndex != stickerViews.size() - 1) {
                            StickerView v = (StickerView) stickerViews.remove(currentIndex);
                            stickerViews.add(stickerViews.size(), v);
                        }
                    }
                });
                // Each sticker covers the whole container.
                stickerContainer.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Added to the list after the container, so list order follows the order the views
                // were added.
                stickerViews.add(sticker);
                // The new sticker takes edit mode from any earlier one.
                selectSticker(sticker);
            }
        });
    }

    /**
     * Looks up the views and wires click listeners. It must run before setupTextPanel, the pickers
     * or loadOverlays, which use the fields set here. The image view is filled straight from
     * ImageHolder, before onCreate copies that bitmap into sourceBitmap.
     */
    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageBitmap(ImageHolder.sourceBitmap);
        imageView.setOnTouchListener(new ImageTouchListener());
        backgroundImageView = (ImageView) findViewById(R.id.iv_background);

        // bg_1 is the starting background, while position 0 of the background list is the trans
        // drawable.
        backgroundImageView.setBackgroundResource(R.drawable.bg_1);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        eraserButton = (LinearLayout) findViewById(R.id.eraser);
        eraserButton.setOnClickListener(this);

        stickerContainer = (FrameLayout) findViewById(R.id.main_frame);
        overlaySeekBar = (SeekBar) findViewById(R.id.overlay_seekbar);
        overlayImage = (ImageView) findViewById(R.id.overlayimage);

        suitPanel = (LinearLayout) findViewById(R.id.listsuit);
        suitList = (HorizontalListView) findViewById(R.id.suitlist);

        framePanel = (LinearLayout) findViewById(R.id.listframe);
        frameListView = (HorizontalListView) findViewById(R.id.framelist);

        overlayListView = (HorizontalListView) findViewById(R.id.fmoverlay);
        overlayListPanel = (LinearLayout) findViewById(R.id.overlay_list);

        stickerPanel = (LinearLayout) findViewById(R.id.liststicker);
        stickerListView = (HorizontalListView) findViewById(R.id.fmsticker);

        textButton = (LinearLayout) findViewById(R.id.text);
        textButton.setOnClickListener(this);

        stickerButton = (LinearLayout) findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);

        overlayButton = (LinearLayout) findViewById(R.id.overlay);
        overlayButton.setOnClickListener(this);

        backgroundButtonPanel = (LinearLayout) findViewById(R.id.bg);
        backgroundButtonPanel.setOnClickListener(this);

        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        bgColorButton = (Button) findViewById(R.id.bg_color);
        bgColorButton.setOnClickListener(this);
        // One Animation instance is shared by every panel opened in onClick.
        scaleUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up);
    }

    /**
     * Draws sourceBitmap, scaled, into a new ARGB bitmap. Example: a 1000x1000 source gives an
     * 800x700 bitmap, while the destination rectangle is 900x900, so the image is scaled to
     * 900x900 and only its top-left 800x700 lands in the bitmap. A side of one pixel gives a size
     * of 0, which createBitmap rejects.
     */
    private Bitmap composeBitmap() {
        System.out.println();
        Bitmap combinedBitmap = Bitmap.createBitmap((int) (imageWidth * .8), (int) (imageHeight * .7), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, (int) (imageWidth * .9), (int) (imageHeight * .9)), new Paint());
        return combinedBitmap;

    }

    /**
     * Returns an anchored adaptive banner size for the full screen width in dp. Example: 1080
     * pixels at density 2.625 gives an ad width of 411.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidth = (int) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Renders the view at its laid-out size and trims transparent borders. The result is null when
     * the view has no visible pixels, and createBitmap throws if the view has zero width or
     * height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return cropToContent(bitmap);
    }

    /**
     * Empties the container before adding the new AdView so banners don't stack; the listener is
     * set after loadAd, and its onAdLoaded only defers to the base class.
     */
    private void setupAds() {
        adView = new AdView(this);
        adView.setAdUnitId(ShareHelper.bannerAdUnitId);
        ((LinearLayout) findViewById(R.id.ad_view_container)).removeAllViews();
        ((LinearLayout) findViewById(R.id.ad_view_container)).addView(adView);
        loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * The size is set before loadAd, since an AdView needs its size before it can load.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Mirrors left to right: the -1 x-scale, applied by createBitmap over the full bounds, keeps
     * the same width and height. The density is set to the default of 160 dpi.
     */
    private Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        flippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return flippedBitmap;
    }

    /**
     * Writes the bitmap as a JPEG to Downloads/<app name>/, named from the current time, then asks
     * the media scanner to index it. ImageHolder.savedImagePath is how SaveImageTask learns
     * whether the save worked.
     */
    private void saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File file_path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(file_path.getAbsolutePath()
                + "/" + getString(R.string.app_name));
        // mkdirs returns false when the folder already exists. The result isn't checked, and a
        // folder that can't be made shows up as an exception when the stream opens below.
        dir.mkdirs();
        // Names go down to the second, so two saves in the same second share a name and the later
        // write replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(dir, fileName);
        file.renameTo(file);
        // This file URI string is only used in the log line below.
        String name = "file://" + file_path.getAbsolutePath()
                + "/" + getString(R.string.app_name) + "/" + fileName;
        // The path is set before the write; the catch below clears it when compressing or writing
        // throws.
        ImageHolder.savedImagePath = file_path.getAbsolutePath()
                + "/" + getString(R.string.app_name) + "/" + fileName;

        Log.d("cache uri=", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the top of the 0 to 100 JPEG range. A null bitmap from cropToContent
            // throws here inside the try, so the catch clears the path as it does for any write
            // failure.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The scan broadcast is sent only after a successful write.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            ImageHolder.savedImagePath = null;
        }

    }

    private void loadStickers() {
        stickerResources = new ArrayList();
        stickerResources.add(R.drawable.st1);
        stickerResources.add(R.drawable.st2);
        stickerResources.add(R.drawable.st3);
        stickerResources.add(R.drawable.st4);
        stickerResources.add(R.drawable.st5);
        stickerResources.add(R.drawable.st6);
        stickerResources.add(R.drawable.st7);
        stickerResources.add(R.drawable.st8);
        stickerResources.add(R.drawable.st9);
        stickerResources.add(R.drawable.st10);
        stickerResources.add(R.drawable.st11);
        stickerResources.add(R.drawable.st12);
        stickerResources.add(R.drawable.st13);
        stickerResources.add(R.drawable.st14);
        stickerResources.add(R.drawable.st15);
        stickerResources.add(R.drawable.st16);
        stickerResources.add(R.drawable.st17);
        stickerResources.add(R.drawable.st18);
        stickerResources.add(R.drawable.st19);
        stickerResources.add(R.drawable.st20);
        stickerResources.add(R.drawable.st21);
        stickerResources.add(R.drawable.st22);
        stickerResources.add(R.drawable.st23);
        stickerResources.add(R.drawable.st24);
        stickerResources.add(R.drawable.st25);
        stickerResources.add(R.drawable.st26);
        stickerResources.add(R.drawable.st27);
        stickerResources.add(R.drawable.st28);
        stickerResources.add(R.drawable.st29);
        stickerResources.add(R.drawable.st30);
        stickerResources.add(R.drawable.st31);
        stickerResources.add(R.drawable.st32);
        stickerResources.add(R.drawable.st33);
        stickerResources.add(R.drawable.st34);
        stickerResources.add(R.drawable.st35);
        stickerResources.add(R.drawable.st36);
        stickerResources.add(R.drawable.st37);
        stickerResources.add(R.drawable.st38);
        stickerResources.add(R.drawable.st39);
        stickerResources.add(R.drawable.st40);
        stickerResources.add(R.drawable.st41);
        stickerResources.add(R.drawable.st42);
        stickerResources.add(R.drawable.st43);
        stickerResources.add(R.drawable.st44);
        stickerResources.add(R.drawable.st45);
        stickerResources.add(R.drawable.st46);
        stickerResources.add(R.drawable.st47);
        stickerResources.add(R.drawable.st48);
        stickerResources.add(R.drawable.st49);
        stickerResources.add(R.drawable.st50);
    }

    // Crops the bitmap to the bounding box of its non-transparent pixels; null if all are transparent
    Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The bounds start inverted, with minimums at the size and maximums at -1, so the first
        // opaque pixel sets all four.
        int x1 = width;
        int y1 = height;
        int x2 = -1;
        int y2 = -1;
        int currentColor;
        int alpha;


        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                currentColor = bitmap.getPixel(x, y);

                // The top byte of the ARGB int is alpha; any value above 0, however faint, counts
                // as content.
                alpha = (currentColor >> 24) & 0xFF;
                if (alpha > 0) {
                    if (x < x1) {
                        x1 = x;
                    }
                    if (x > x2) {
                        x2 = x;
                    }
                    if (y < y1) {
                        y1 = y;
                    }
                    if (y > y2) {
                        y2 = y;
                    }
                }
            }
        }

        // An all-transparent bitmap leaves x2 at -1, below x1, so this test fails. Example: opaque
        // pixels spanning x 3 to 7 and y 2 to 5 give a crop at (3, 2) of 5 by 4 pixels.
        if (x2 >= x1 && y2 >= y1) {

            return Bitmap.createBitmap(bitmap, x1, y1, x2 - x1 + 1, y2 - y1 + 1);
        }
        return null;
    }


    /**
     * Hides the five option panels; each panel case in onClick calls this first, so only one panel
     * shows at a time.
     */
    public void hidePanels() {

        suitPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        overlayListPanel.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);
    }

    /**
     * Moves edit mode to the given sticker, clearing it on the previous one if there is one.
     */
    private void selectSticker(final StickerView stickerView) {
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
        selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Request code 1 belongs to the eraser. The result code and data aren't checked, so this also
     * runs when the eraser is cancelled. It rebuilds the bitmaps from the static sourceBitmap,
     * which this method doesn't reread from ImageHolder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                composedBitmap = composeBitmap();
                flippedBitmap = flipHorizontal(composedBitmap);
                showSourceImage();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each panel case hides the others, shows its own panel with the shared scale-up animation
        // and takes the selected sticker out of edit mode.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sticker:
                hidePanels();
                stickerPanel.setVisibility(View.VISIBLE);
                stickerPanel.startAnimation(scaleUpAnimation);
                // The picker is rebuilt on each open, replacing the previous adapter and click
                // listener.
                showStickerPicker();
                editStateListener.exitEditMode();
                break;
            case R.id.done:
                editStateListener.exitEditMode();
                hidePanels();
                // The task's onPreExecute shows saveDialog, so setupSaveDialog must already have
                // run.
                new SaveImageTask().execute();
                break;
            case R.id.bg:
                hidePanels();
                framePanel.setVisibility(View.VISIBLE);
                framePanel.startAnimation(scaleUpAnimation);
                showBackgroundPicker();
                editStateListener.exitEditMode();
                break;
            case R.id.text:
                editStateListener.exitEditMode();
                hidePanels();
                // The field is cleared on each open, while the chosen font and textColor carry
                // over.
                textEditText.setText("");
                textPanel.setVisibility(View.VISIBLE);
                textPanel.startAnimation(scaleUpAnimation);
                break;

            case R.id.eraser:
                // Request code 1 is the one handled in onActivityResult.
                startActivityForResult(new Intent(this, EraseActivity.class), 1);
                break;


            case R.id.bg_color:
                ColorPickerDialogBuilder
                        .with(ManMotoActivity.this)
                        .setTitle("Choose color")
                        .initialColor(bgColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                                // Resource 0 removes any background drawable before the color is
                                // set, so the color replaces a picked background image.
                                backgroundImageView.setBackgroundResource(0);
                                backgroundImageView.setBackgroundColor(color);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();

                break;

            case R.id.overlay:
                editStateListener.exitEditMode();
                hidePanels();
                overlayListPanel.setVisibility(View.VISIBLE);
                overlayListPanel.startAnimation(scaleUpAnimation);
                // The overlay list and adapter are rebuilt on each open, and the slider resets to
                // 50.
                loadOverlays();
                // On the first open no listener is attached yet, so this reset doesn't change the
                // overlay alpha then.
                overlaySeekBar.setProgress(50);
                overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Alpha is progress divided by 650: progress 50 gives about 0.077, and 650
                        // would give full opacity, so the seek bar's maximum limits how opaque the
                        // overlay can get.
                        overlayImage.setAlpha(i / 650f);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                overlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                        // Position 0 is the trans entry, so both branches show the same drawable
                        // there.
                        if (i == 0) {
                            overlayImage.setImageResource(R.drawable.trans);
                        } else {
                            overlayImage.setImageResource(((DrawableItem) overlayItems.get(i)).getResId());
                        }
                    }
                });
        }
    }

    /**
     * Saves off the main thread: onPreExecute opens the dialog with its progress view,
     * doInBackground captures and writes, and onPostExecute shows the done view or a failure
     * toast.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // The capture is also stored in ImageHolder.finalBitmap; it is null when the container
            // has no opaque pixels.
            Bitmap finalBitmap = ImageHolder.finalBitmap = captureView(stickerContainer);
            saveImage(finalBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // doneLayout replaces the progress view only after saveImage returns. A failed save
            // closes the dialog instead, so nothing offers to share a file that was not written.
            if (ImageHolder.savedImagePath == null) {
                saveDialog.dismiss();
                Toast.makeText(ManMotoActivity.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            doneLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            saveDialog.show();
        }
    }

    /**
     * The order matters: views are bound first, the source size is read before composeBitmap uses
     * it, and setupSaveDialog runs before any save can start. ImageHolder.sourceBitmap must be set
     * before this activity starts, since getWidth is called on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_moto);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindViews();
        sourceBitmap = ImageHolder.sourceBitmap;

        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        setupTextPanel();
        setupSaveDialog();
        composedBitmap = composeBitmap();
        flippedBitmap = flipHorizontal(composedBitmap);
        showSourceImage();
        setupAds();
    }


    @Override
    protected void onDestroy() {
        // The null check covers the case where setupAds never ran; the AdView is destroyed before
        // the base call.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
