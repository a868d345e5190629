/*
 * Lets the user paint over an image with brushes loaded from the asset folders, erase, add text
 * through a separate TextDrawFragment and stamp tinted shape bitmaps; the Done button then pushes
 * the result into EditActivity's history. initView stacks a CanvasView that shows baseBitmap under
 * a DrawView that takes the strokes, and hands both the same Matrix instance. initView reads
 * baseBitmap, which initData sets from sourceBitmap, so initData must run first. The brush dialog
 * edits a separate preview DrawView and copies its settings to drawView only when SET is pressed.
 * The shape dialog writes opacity, colour and fill/stroke mode to drawView at once, and writes the
 * chosen bitmap and index only on SET. toPercent and progressToValue convert between real values
 * and seek bar progress in both directions.
 */
package com.drarerix.candy.selfie.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.viewCustom.CircleSizePaint;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import d.v.EditorUtils;

import app.editor.main.core.adapter.AssetGridAdapter;
import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.base.BaseView;
import app.editor.main.core.editing.BrushHardnessListener;
import app.editor.main.core.editing.BrushSizeListener;
import app.editor.TextDrawFragment;
import app.blur.eraser.CanvasView;
import app.editor.main.core.view.DrawView;
import app.editor.main.core.widget.listener.SeekBarChangeListener;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DrawImageFragment extends BaseEditFragment<Object, Object> implements BaseView {
	@BindView(R.id.rootImage)
	public RelativeLayout rootImage;
	@BindView(R.id.llDraw)
	public ConstraintLayout llDraw;
	@BindView(R.id.btnBack)
	public ImageButton btnBack;
	@BindView(R.id.btnDone)
	public ImageButton btnDone;
	@BindView(R.id.btnPreview)
	public ImageButton btnPreview;
	@BindView(R.id.btnUndo)
	public ImageButton btnUndo;
	@BindView(R.id.maskUndo)
	public View maskUndo;
	@BindView(R.id.btnRedo)
	public ImageButton btnRedo;
	@BindView(R.id.maskRedo)
	public View maskRedo;
	@BindView(R.id.llEraser)
	public ConstraintLayout llEraser;
	@BindView(R.id.llText)
	public ConstraintLayout llText;
	@BindView(R.id.llShape)
	public ConstraintLayout llShape;
	@BindView(R.id.imvDraw)
	public ImageView imvDraw;
	@BindView(R.id.imvEraser)
	public ImageView imvEraser;
	@BindView(R.id.imvText)
	public ImageView imvText;
	@BindView(R.id.imvShape)
	public ImageView imvShape;

	@BindView(R.id.tvDraw)
	public TextView tvDraw;
	@BindView(R.id.tvEraser)
	public TextView tvEraser;

	@BindView(R.id.tvAmountHardness)
	public TextView tvAmountHardness;
	@BindView(R.id.sbHardness)
	public SeekBar sbHardness;
    @BindView(R.id.tvAmount)
	public TextView tvAmount;
    @BindView(R.id.sbSize)
    public SeekBar sbSize;
	@BindView(R.id.tvSbTitleHardness)
	public TextView tvSbTitleHardness;
	@BindView(R.id.tvSbTitle)
	public TextView tvSbTitle;
	@BindView(R.id.tvText)
	public TextView tvText;
	@BindView(R.id.tvShape)
	public TextView tvShape;

	@BindView(R.id.llSb)
	public LinearLayout llSb;
	@BindView(R.id.fml_edit_sponsored)
	public FrameLayout fml_edit_sponsored;


    /**
     * The editing layer whose result bitmap is saved; built in initView on top of the background
     * CanvasView.
     */
    public DrawView drawView;
	/**
	 * The image being edited, assigned from sourceBitmap in initData.
	 */
	public Bitmap baseBitmap;

	/**
	 * Subfolder names under assets "draw", in listing order; a position in the brush grid indexes
	 * into this array.
	 */
	public String[] drawFolders;

	/**
	 * One thumbnail path per draw folder (its first file), in the same order as drawFolders.
	 */
	public List<String> drawAssetPaths;
	/**
	 * File names found in shape/stroke; the same names are also opened under shape/fill for filled
	 * shapes, so each name must exist in both folders.
	 */
	public List<String> shapeAssetNames;
	/**
	 * Full-size images of the currently chosen brush folder; buildBrushList scales and tints
	 * these.
	 */
	public List<Bitmap> brushBitmaps;

	public FragmentActivity activity;
 	/**
 	 * Subtracted from the height used to fit the image; it stays 0 in this class.
 	 */
 	public int bottomOffset = 0;

	/**
	 * Kept tinted at full alpha; opacity is applied only to the copy shown in the dialog preview.
	 */
	public Bitmap currentShapeBitmap; // bitmap shape hiện tại

	// 22 = draw, 21 = eraser, 32 = text, 442 = shape
	public int currentTool = 22;
	/**
	 * Grid cell highlighted when the brush dialog opens; updated by onBrushSelected.
	 */
	public int brushIndex = 0;
	/**
	 * Shape chosen inside the shape dialog, copied to drawView only when SET is pressed.
	 */
	public int shapeIndex = 0;
	/**
	 * Pattern "0.#####" prints up to five decimals and drops trailing zeros, so 12.5 prints "12.5"
	 * and 40.0 prints "40".
	 */
	public DecimalFormat decimalFormat;
	/**
	 * 100 dp in pixels; the brush preview bitmap is six of these wide.
	 */
	public int previewCellSize;
	public int previewHeight;
	public int screenWidth, screenHeight;

	@BindView(R.id.circleSize)
	public CircleSizePaint circleSizePaint;
	public DisplayMetrics displayMetrics;

	public AlertDialog.Builder brushDialogBuilder;
	/**
	 * Preview DrawView inside the brush dialog; it holds the pending brush settings until
	 * applyBrushSettings copies them to drawView.
	 */
	public DrawView brushPreviewView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_draw_image;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void initView() {
		brushBitmaps = new ArrayList<>();
		decimalFormat = new DecimalFormat("0.#####");
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		displayMetrics = dm;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// dp-to-pixel conversion; on a screen with density 3, 70 dp gives 210 px.
		previewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, dm);
		previewCellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
		drawAssetPaths = new ArrayList<>();

		// Saves only when EditorUtils.isAlive(getActivity()) holds. On success the result bitmap is pushed to the activity's
		// history and the fragment stack is popped.
		btnDone.setOnClickListener(v -> {
			if(EditorUtils.isAlive(getActivity())) {
				Bitmap finalBitmap = drawView.getResultBitmap();

				((EditActivity) getActivity()).pushHistory(finalBitmap);
				getActivity().getSupportFragmentManager().popBackStack();
			}else{
				Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
			}

		});
		// hoàn tác
		btnUndo.setOnClickListener(v -> drawView.undo());
		// làm lại
		btnRedo.setOnClickListener(v -> drawView.redo());
		// The first tap switches to the draw tool; a tap while the draw tool is already active
		// (currentTool 22) opens the brush dialog instead.
		llDraw.setOnClickListener(v -> {
			llSb.setVisibility(View.INVISIBLE); // luôn ẩn sb
			if (currentTool == 22) {
				// đã đang ở DRAW → show dialog
				showBrushDialog();

			} else {
				// chưa ở DRAW → chuyển sang DRAW, KHÔNG show dialog
				selectDrawTool();
			}
		});
		// Eraser
		llEraser.setOnClickListener(v -> {
			// Sets the eraser mode flag on drawView and clears the shape and text flags, so only
			// one mode is on.
			currentTool = 21;
			drawView.setErasering(true);
			drawView.setIsShape(false);
			drawView.setTexting(false);
			// thanh seekbar size eraser
            llSb.setVisibility(View.VISIBLE);
			resetToolHighlights();
			imvEraser.setImageResource(R.drawable.ic_eraser_active);
			tvEraser.setTextColor(getResources().getColor(R.color.editor_selected_item));// màu khi được chọn
			// The eraser size bar covers 0–128 px; a size of 64 maps to progress 50.
			sbSize.setProgress((int) toPercent(drawView.getSizeEraser(), 0, 128));
			tvAmount.setText(((int) drawView.getSizeEraser()) + " px");
			// Hardness is already 0–100, so progress equals the value.
			sbHardness.setProgress((int) toPercent(drawView.getHardnessEraser(), 0, 100));
			tvAmountHardness.setText(drawView.getHardnessEraser() + " %");
		});
		// Text
		llText.setOnClickListener(v -> {
			// This handler leaves drawView's mode flags unchanged and only highlights the tool
			// before opening the text fragment.
			currentTool = 32;
			llSb.setVisibility(View.INVISIBLE);
			resetToolHighlights();
			imvText.setImageResource(R.drawable.ic_text_active);
			tvText.setTextColor(getResources().getColor(R.color.editor_selected_item));
            showTextDialog();
		});
		// Shape
		llShape.setOnClickListener(v -> {
			// The dialog is built before the flags are set, but AlertDialog.show does not block,
			// so drawView enters shape mode at once. This handler leaves llSb visibility
			// unchanged.
			currentTool = 442;
			resetToolHighlights();
			showShapeDialog();
			drawView.setErasering(false);
			drawView.setTexting(false);
			drawView.setIsShape(true);
			imvShape.setImageResource(R.drawable.ic_shape_selected);
			tvShape.setTextColor(getResources().getColor(R.color.editor_selected_item));

		});
		sbSize.setOnSeekBarChangeListener(new BrushSizeListener(this));
		sbHardness.setOnSeekBarChangeListener(new BrushHardnessListener(this));


		// đọc tất cả thư mục draw → tạo danh sách đường dẫn
		drawAssetPaths.clear();
		// Each folder under draw must hold at least one file, because images[0] is read
		// unconditionally. The order of drawFolders fixes the index that loadBrushBitmaps later
		// uses.
		try {
			drawFolders = getContext().getAssets().list("draw");
			for (int i = 0; i < drawFolders.length; i++) {
				String folder = "draw/" + drawFolders[i];
				String[] images = getContext().getAssets().list(folder);
				// lấy ảnh đầu tiên trong thư mục
				String first = folder + "/" + images[0];
				drawAssetPaths.add(first);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// đọc tên file trong assets/shape/stroke
		ArrayList<String> strokes = new ArrayList<>();
		// If listing fails, shapeAssetNames becomes null rather than an empty list.
		try {
			String[] list = getContext().getAssets().list("shape/stroke");
			for (int i = 0; i < list.length; i++) {
				strokes.add(list[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
			strokes = null;
		}
		shapeAssetNames = strokes;
		//Chiều cao View (Tổng chiều cao màn hình - độ cao dải nút size/offset bottom)
		int viewW = screenWidth; // chiều rộng toàn màn hình
		// The height left for the image is the screen height minus 106 dp for the tool strip,
		// minus bottomOffset.
		int viewH = screenHeight; // chiều cao toàn màn hình

// Trừ bớt chiều cao dải nút size/offset bottom (106dp)
		viewH = (int) (viewH - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, displayMetrics));

// Trừ thêm phần bottomOffset
		viewH -= bottomOffset;


		// For example, a 2340 px tall screen at density 2.75 loses 291.5 px for the 106 dp strip,
		// leaving 2048 px after the int cast. The CanvasView and the DrawView both receive this
		// same Matrix instance.
		Matrix canvasMatrix = EditorUtils.fitCenterMatrix(baseBitmap, viewW, viewH);
		CanvasView canvasView = new CanvasView(getContext(), baseBitmap);
		canvasView.setMatrixRoot(canvasMatrix);

		// Touch is off on the background view. It is added to rootImage before drawView, so
		// drawView is drawn above it and receives touches first.
		canvasView.setCanableTouch(false);

		// 2. Tạo DrawView, vẽ full size

        drawView = new DrawView(getContext(), baseBitmap);

		// gán maskUndo/maskRedo
		drawView.maskUndoView = maskUndo;
		drawView.maskRedoView = maskRedo;

		// 3. Đảm bảo sử dụng matrix để scale khi vẽ
		drawView.setCanvasMatrix(canvasMatrix);
        drawView.setViewBg(canvasView);

		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
		EditorUtils.matrixScale(canvasMatrix);

		// 5. Gắn vào rootImage
		rootImage.addView(canvasView);
		rootImage.addView(drawView);

		// 6. Load brush mặc định
		loadBrushBitmaps(0);
		// downscale listBrush
		List<Bitmap> small = new ArrayList<>();
		for (Bitmap b : brushBitmaps) {
			// Each tip is shrunk to 10×10 px without filtering; the brush dialog later builds tips
			// at drawView's brush size instead.
			small.add(Bitmap.createScaledBitmap(b, 10, 10, false));
		}
		drawView.setListBrush(small);
		try {
			// load vỏ shape
			InputStream is = getContext().getAssets().open("shape/stroke/" + shapeAssetNames.get(0));
			Bitmap base = BitmapFactory.decodeStream(is);
			is.close();
			// gán mặc định cho DrawView
			drawView.setShapeBitmap(base);
		} catch (IOException e) {
			e.printStackTrace();
		}
		drawView.setIndexShape(0);
		imvDraw.setImageResource(R.drawable.ic_draw_active);
		tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));

		// Holding the button shows the preview; releasing it, or a cancelled gesture, ends the
		// preview.
		btnPreview.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {     // chạm xuống
					drawView.setModePreview(true);
					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {       // thả / chạm lên
					drawView.setModePreview(false);
					break;
				}
			}
			// Returning true consumes ACTION_DOWN, which is needed for this view to keep receiving
			// the matching ACTION_UP or ACTION_CANCEL that ends the preview.
			return true;
		});

        circleSizePaint.setShow(false);
	}

	/**
	 * Replaces brushBitmaps with every image decoded from draw/<folder at idx>, in listing order.
	 * Clearing first keeps folders from mixing. If reading fails partway, the list keeps the
	 * images decoded so far. idx must be a valid index into drawFolders.
	 */
	public final void loadBrushBitmaps(int idx) {
		brushBitmaps.clear();
		try {
			String folder = "draw/" + drawFolders[idx];
			String[] imgs = getContext().getAssets().list(folder);
			for (int j = 0; j < imgs.length; j++) {
				InputStream in = getContext().getAssets().open(folder + "/" + imgs[j]);
				Bitmap b = BitmapFactory.decodeStream(in);
				in.close();
				brushBitmaps.add(b);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows the brush dialog. Every control edits only brushPreviewView, and SET runs
	 * applyBrushSettings to copy those values to drawView. Picking a brush cell, however, reloads
	 * the shared brushBitmaps and brushIndex straight away, so that choice persists even after
	 * CANCEL.
	 */
	public final void showBrushDialog() {
		brushDialogBuilder = new AlertDialog.Builder(getContext());
		// Inflate layout
		LayoutInflater inf = LayoutInflater.from(getContext());
		View content = inf.inflate(R.layout.brush_dialog, null, false);
		brushDialogBuilder.setView(content);
		// Not cancelable, so only the SET and CANCEL buttons close it.
		brushDialogBuilder.setCancelable(false);
		brushDialogBuilder.setNegativeButton("CANCEL", (d, w) -> d.dismiss());
		brushDialogBuilder.setPositiveButton("SET", this::applyBrushSettings);
		Dialog dialog = brushDialogBuilder.create();

		// Khởi tạo các view
		ImageButton btnToggleSettings = content.findViewById(R.id.btnSettingBrush);
		RecyclerView rv = content.findViewById(R.id.rePaint);
		TextView tvDetailsSize = content.findViewById(R.id.tvDetailsSize);
		ImageButton decreaseSize = content.findViewById(R.id.decreaseSize);
		ImageButton increaseSize = content.findViewById(R.id.increaseSize);
		SeekBar sbBrushSize = content.findViewById(R.id.sbSize);

		ImageButton decreaseOpacity = content.findViewById(R.id.decreaseOpacity);
		ImageButton increaseOpacity = content.findViewById(R.id.increaseOpacity);
		SeekBar sbBrushOpacity = content.findViewById(R.id.sbOpacity);
		TextView tvDetailsOpacity = content.findViewById(R.id.tvDetailsOpacity);
		RelativeLayout imvPreviewBrush = content.findViewById(R.id.imvPreviewBrush);
		LinearLayout llSetAdjust = content.findViewById(R.id.llSetting);

		ImageButton decreaseSpacing = content.findViewById(R.id.decreaseSpacing);
		ImageButton increaseSpacing = content.findViewById(R.id.increaseSpacing);
		SeekBar sbBrushSpacing = content.findViewById(R.id.sbSpacing);
		TextView tvDetailsSpacing = content.findViewById(R.id.tvDetailsSpacing);

		ImageButton decreaseSizeJitter = content.findViewById(R.id.decreaseSizeJitter);
		ImageButton increaseSizeJitter = content.findViewById(R.id.increaseSizeJitter);
		SeekBar sbBrushSizeJitter = content.findViewById(R.id.sbSizeJitter);
		TextView tvDetailsSizeJitterL = content.findViewById(R.id.tvDetailsSizeJitter);

		ImageButton decreaseAngle = content.findViewById(R.id.decreaseAngle);
		ImageButton increaseAngle = content.findViewById(R.id.increaseAngle);
		SeekBar sbBrushAngle = content.findViewById(R.id.sbAngle);
		TextView tvDetailsAngle = content.findViewById(R.id.tvDetailsAngle);

		ImageButton decreaseAngleJitter = content.findViewById(R.id.decreaseAngleJitter);
		ImageButton increaseAngleJitter = content.findViewById(R.id.increaseAngleJitter);
		SeekBar sbBrushAngleJitter = content.findViewById(R.id.sbAngleJitter);
		TextView tvDetailsAngleJitter = content.findViewById(R.id.tvDetailsAngleJitter);

		ImageButton btnColor = content.findViewById(R.id.btnColor);
		// Sự kiện set màu
		btnColor.setOnClickListener(v -> {
			showColorPicker(color -> {
				// đổi UI nút
				btnColor.setBackgroundColor(color);

				// gán màu
				brushPreviewView.setColorBrush(color);
				brushPreviewView.resetStroke();
				brushPreviewView.setColorBrush(color);
				// rebuild brushList với màu vừa chọn
				brushPreviewView.setListBrush(buildBrushList(brushPreviewView.getSizeBrush(), color));

				// cập nhật UI preview
				brushPreviewView.invalidate();
			});
		});
		TextView tvSet = content.findViewById(R.id.tvSet);

		TextView tvCancel = content.findViewById(R.id.tvCancel);

		// 1) Tạo Bitmap rỗng to đùng
		Bitmap big = Bitmap.createBitmap(
				previewCellSize * 6,
				previewHeight,
				Bitmap.Config.ARGB_8888
		);
		brushPreviewView = new DrawView(getContext(), big);
		// The preview draws its whole path without touch input, so it always shows one complete
		// sample stroke.
		brushPreviewView.setDrawFullPoint(true);
		   brushPreviewView.setCanTouch(false);
		//Tạo path nằm ngang
		Path testPath = new Path();

		// A straight stroke across the middle; with a height of 140 px, integer division puts it
		// at y = 70.
		testPath.moveTo(0, big.getHeight() / 2);
		testPath.lineTo(big.getWidth(), big.getHeight() / 2);
		brushPreviewView.setPath(testPath);

		// 3) Đổ listBrush hiện tại của DrawView thật vào preview
			btnColor.setBackgroundColor(drawView.getColorBrush());
		// Runs 200 ms later, after all the synchronous setup below. It then replaces the list set
		// at setListBrush(drawView.getListBrush()) with one rebuilt at drawView's brush size and
		// tinted in its colour.
		brushPreviewView.postDelayed(() -> {
			brushPreviewView.resetStroke(); // xóa stroke cũ
			brushPreviewView.setColorBrush(drawView.getColorBrush());
			brushPreviewView.setListBrush(
					buildBrushList(
							drawView.getSizeBrush(),
							drawView.getColorBrush()
					)
			);
			brushPreviewView.invalidate(); // ép vẽ lại bằng data mới
		}, 200);

        imvPreviewBrush.addView(brushPreviewView);

		// adapter chọn brush cho RecyclerView
		AssetGridAdapter adapter = new AssetGridAdapter(drawAssetPaths);
        adapter.onItemSelected = pos -> onBrushSelected(adapter, pos);
		// Highlights the brush folder chosen the last time the dialog was used.
		adapter.selectItem(brushIndex);
		// Each plus or minus button moves its bar by 2. From an odd value such as 99, +2 asks for
		// 101, and SeekBar.setProgress clamps that to the bar's max.
		decreaseSize.setOnClickListener(v -> {
			int p = sbBrushSize.getProgress();
			if (p == 0) return;
			sbBrushSize.setProgress(p - 2);
		});
		increaseSize.setOnClickListener(v -> {
			int p = sbBrushSize.getProgress();
			if (p == 100) return;
			sbBrushSize.setProgress(p + 2);
		});
		// Các giá trị hiện có từ DrawView
		int currentBrushSize = drawView.getSizeBrush();
		// build listBrush
		brushPreviewView.setListBrush(drawView.getListBrush());
		// gán progress seekbar
		int size = (int) toPercent(currentBrushSize, 10, 128);
		sbBrushSize.setProgress(size);
		tvDetailsSize.setText(decimalFormat.format(currentBrushSize) + " px");

		decreaseOpacity.setOnClickListener(v -> {
			int p = sbBrushOpacity.getProgress();
			if (p == 0) return;
			sbBrushOpacity.setProgress(p - 2);
		});
		increaseOpacity.setOnClickListener(v -> {
			int p = sbBrushOpacity.getProgress();
			if (p == 100) return;
			sbBrushOpacity.setProgress(p + 2);
		});
		brushPreviewView.setOpacityBrush(drawView.getOpacityBrush());
		float currentOpacity = drawView.getOpacityBrush();
		// gán progress seekbar
		int opacity = (int) toPercent(currentOpacity, 0, 255);
		sbBrushOpacity.setProgress(opacity);
		tvDetailsOpacity.setText(decimalFormat.format(opacity) + " %");

		decreaseSpacing.setOnClickListener(v -> {
			int p = sbBrushSpacing.getProgress();
			if (p == 0) return;
			sbBrushSpacing.setProgress(p - 2);
		});

		increaseSpacing.setOnClickListener(v -> {
			int p = sbBrushSpacing.getProgress();
			if (p == 100) return;
			sbBrushSpacing.setProgress(p + 2);
		});
		// 1) Gán giá trị thực ban đầu (10f–200f) vào preview:
		int progress = (int) toPercent(drawView.getPercentSpacing(), 10, 200);
		sbBrushSpacing.setProgress(progress);
		brushPreviewView.setPercentSpacing(progressToValue(progress, 10, 200));
		// 2) Cập nhật label UI cho đúng:
		tvDetailsSpacing.setText(decimalFormat.format(Double.valueOf(drawView.getPercentSpacing())) + " %");

		decreaseSizeJitter.setOnClickListener(v -> {
			int p = sbBrushSizeJitter.getProgress();
			if (p == 0) return;
			sbBrushSizeJitter.setProgress(p - 2);
		});
		increaseSizeJitter.setOnClickListener(v -> {
			int p = sbBrushSizeJitter.getProgress();
			if (p == 100) return;
			sbBrushSizeJitter.setProgress(p + 2);
		});

		// 1) Ánh xạ real [1, 0.3] thành percent [0,100]
		float startJit = 1f, endJit = 0.3f;
		float realJit = drawView.getRangeSizeJitter();
		brushPreviewView.setRangeSizeJitter(realJit);

		int progJit = (int) toPercent(realJit, startJit, endJit);
		sbBrushSizeJitter.setProgress(progJit);
		tvDetailsSizeJitterL.setText(decimalFormat.format(progJit) + " %");
		// 2) Angle: toPercent / progressToValue giữ chiều bình thường [0..360]
		decreaseAngle.setOnClickListener(v -> {
			int p = sbBrushAngle.getProgress();
			if (p == 0) return;
			sbBrushAngle.setProgress(p - 2);
		});
		increaseAngle.setOnClickListener(v -> {
			int p = sbBrushAngle.getProgress();
			if (p == 100) return;
			sbBrushAngle.setProgress(p + 2);
		});
		brushPreviewView.setAngle(drawView.getAngle());
		// Angle spans 0–360°; 90° gives progress 25.
		int progA = (int) toPercent(drawView.getAngle(), 0, 360);
		sbBrushAngle.setProgress(progA);
		tvDetailsAngle.setText(decimalFormat.format(Double.valueOf(drawView.getAngle())) + "°");

		// 3) Angle Jitter: VẪN ÁNH XẠ BÌNH THƯỜNG [0..180]
		decreaseAngleJitter.setOnClickListener(v -> {
			int p = sbBrushAngleJitter.getProgress();
			if (p == 0) return;
			sbBrushAngleJitter.setProgress(p - 2);
		});
		increaseAngleJitter.setOnClickListener(v -> {
			int p = sbBrushAngleJitter.getProgress();
			if (p == 100) return;
			sbBrushAngleJitter.setProgress(p + 2);
		});
		brushPreviewView.setAngleJitter(drawView.getAngleJitter());
		float varAJ = drawView.getAngleJitter();

		// Angle jitter spans 0–180°; 45° gives progress 25.
		int progAJ = (int) toPercent(varAJ, 0f, 180f);
		sbBrushAngleJitter.setProgress(progAJ);
		tvDetailsAngleJitter.setText(decimalFormat.format(Double.valueOf(drawView.getAngleJitter())) + "°");

		// The seek bar listeners are attached only after every initial setProgress above, so those
		// initial values do not reset the preview stroke.
		sbBrushSpacing.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onProgressUpdated(SeekBar sb, int rawPct, boolean fromUser) {
				// 1) Ánh xạ progress → spacing real [10..200]
				int spacing = (int) progressToValue(rawPct, 10, 200);

				// 2) Cập nhật preview (vẽ nét mới theo bước spacing mới)
				brushPreviewView.resetStroke();
				brushPreviewView.setPercentSpacing(spacing);
				tvDetailsSpacing.setText(spacing + " %");
			}
		});
		sbBrushSizeJitter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onProgressUpdated(SeekBar sb, int p, boolean fromUser) {
				// Progress 50 gives (0.3−1)·0.5 + 1 = 0.65. The label shows the progress percent,
				// not this value.
				float var = progressToValue(p, 1f, 0.3f);         // [1→0.3]
				tvDetailsSizeJitterL.setText(p + " %");
				brushPreviewView.resetStroke();
				brushPreviewView.setRangeSizeJitter(var);
			}
		});
		sbBrushAngle.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onProgressUpdated(SeekBar sb, int p, boolean fromUser) {
				// Progress 25 gives 90°.
				int v = (int) progressToValue(p, 0f, 360f);
				brushPreviewView.resetStroke();
				brushPreviewView.setAngle(v);
				tvDetailsAngle.setText(v + "°");
			}
		});
		sbBrushAngleJitter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onProgressUpdated(SeekBar sb, int p, boolean fromUser) {
				// Progress 25 gives 45°.
				int v = (int) progressToValue(p, 0f, 180f);
				brushPreviewView.resetStroke();
				brushPreviewView.setAngleJitter(v);
				tvDetailsAngleJitter.setText(v + "°");
			}
		});
		sbBrushSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onProgressUpdated(SeekBar sb, int rawPct, boolean fromUser) {
				// Ánh xạ sang px thực tế
				int realSize = (int) progressToValue(rawPct, 10, 128);
				brushPreviewView.resetStroke();
				// 1) cập nhật label
				tvDetailsSize.setText(realSize + "px");
				// 2) cập nhật preview listBrush
				brushPreviewView.setListBrush(
						buildBrushList(realSize, brushPreviewView.getColorBrush())
				);
				// 3) ép DrawView vẽ lại bằng snapshot mới
				brushPreviewView.resetStroke();
				brushPreviewView.invalidate();
			}
		});

		sbBrushOpacity.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
				// 1) Ánh xạ progress 0–100 sang giá trị opacity 0–255

				int realOp = (int) progressToValue(progress, 0, 255);
				brushPreviewView.resetStroke();
				brushPreviewView.setOpacityBrush(realOp);
				tvDetailsOpacity.setText(progress + " %");
			}
		});

		// Flips the advanced settings panel between shown and hidden and swaps the button icon to
		// match.
		btnToggleSettings.setOnClickListener(v -> {
			boolean visible = llSetAdjust.getVisibility() == View.VISIBLE;
			llSetAdjust.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
			btnToggleSettings.setImageResource(visible ? R.drawable.ic_setting_brush : R.drawable.ic_back_setting);
		});

		// With HORIZONTAL orientation a span count of 3 means three rows that scroll sideways.
		rv.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false));
		rv.setAdapter(adapter);
		dialog.show();
	}

	/**
	 * Callback that receives the colour confirmed in the picker.
	 */
	public interface ColorPickListener {
		void onColorSelected(int color);
	}
	/**
	 * Opens a colour picker that always starts at white, whatever colour is in use. Live changes
	 * in the wheel are ignored; only OK passes the chosen colour to the listener, and Cancel does
	 * nothing.
	 */
	public final void showColorPicker(ColorPickListener listener) {
		// dùng Context của Fragment
		Context ctx = getContext();
		// 1) Khởi builder với Context
		ColorPickerDialogBuilder pickerBuilder = ColorPickerDialogBuilder.with(ctx);
		pickerBuilder.setTitle("Color Picker");
		pickerBuilder.initialColor(Color.WHITE);
		pickerBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
		pickerBuilder.density(12);
		OnColorSelectedListener changedListener = color -> {
			// chỉ để xem màu đang chọn
		};
		pickerBuilder.setOnColorSelectedListener(changedListener);
		// đây mới là OK click
		ColorPickerClickListener selectedListener = (dialog, selectedColor, allColors) -> listener.onColorSelected(selectedColor);
		pickerBuilder.setPositiveButton("OK", selectedListener);
		DialogInterface.OnClickListener cancelListener = (dialog, which) -> { };
		pickerBuilder.setNegativeButton("Cancel", cancelListener);
		// 2) Build và show
		pickerBuilder.build().show();
	}
	/**
	 * Reuses the TextDrawFragment already registered under the tag "textDrawFragment", or creates
	 * one. The same tag is looked up in syncTextFragment and onBackPressed, so all three must
	 * match.
	 */
	public final void showTextDialog() {
		EditActivity act = (EditActivity) getActivity();
		act.textDrawFragment = (TextDrawFragment) act.getSupportFragmentManager().findFragmentByTag("textDrawFragment");
		if (act.textDrawFragment == null){
			act.textDrawFragment = new TextDrawFragment();
		}
		act.showFragment(act.textDrawFragment, "textDrawFragment");
		// Syncs 200 ms later, on a Handler created on the calling thread, to give the shown
		// fragment time to be found by tag.
		new Handler().postDelayed(this::syncTextFragment, 200);
	}
	/**
	 * Copies drawView's text settings into the text fragment's input and controls. It does nothing
	 * if no fragment is registered under the tag.
	 */
	public void syncTextFragment() {
		TextDrawFragment frag = (TextDrawFragment) getActivity().getSupportFragmentManager().findFragmentByTag("textDrawFragment");
		if (frag != null) {
			String text = drawView.getTextDraw();
			float sizePx = drawView.getSizeText();
			int bgColor = drawView.getColorBgText();
			int strokeColor = drawView.getColorStrokeText();
			float strokeWidth = drawView.getStrokeWidth();
			Typeface typeface = drawView.getFont();

			frag.textInput.setText(text);
			frag.textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
			// The value from getColorBgText becomes both the text colour here and the bgColorView
			// background below.
			frag.textInput.setTextColor(bgColor);
			frag.textInput.setStrokeColor(strokeColor);
			frag.textInput.setTypeface(typeface);
			frag.textInput.setStrokeWidth(strokeWidth);

			frag.bgColorView.setBackgroundColor(bgColor);
			frag.strokeColorView.setBackgroundColor(strokeColor);

			// Stroke width spans 1–10 px; a width of 5.5 gives (5.5−1)·100/9 = 50.
			frag.strokeSeekBar.setProgress((int) ((frag.textInput.getStrokeWidth() - 1) * 100f / 9));
			frag.strokeLabel.setText(" Stroke: " + (int) frag.textInput.getStrokeWidth() + " px");

			// getTextSize returns pixels, matching the px size set above. Size spans 1–128 px; 64
			// px gives 63·100/127 ≈ 49.6, cast to 49.
			frag.sizeSeekBar.setProgress((int) ((frag.textInput.getTextSize() - 1) * 100f / 127));
			frag.sizeLabel.setText("Font Size: " + (int) frag.textInput.getTextSize() + " px");
		}
	}

	/**
	 * Builds and shows the shape dialog. Opacity, colour and fill/stroke changes go to drawView
	 * immediately and stay even after CANCEL. Only the chosen bitmap and shapeIndex wait for SET.
	 */
	public final void showShapeDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		View v = getLayoutInflater().inflate(R.layout.dialog_shape, null);
		b.setView(v).setCancelable(false);
		RadioButton rbFill     = v.findViewById(R.id.radioFill);
		RadioButton rbStroke = v.findViewById(R.id.radioStroke);
		// The radio buttons start from drawView's current fill/stroke mode.
		boolean stroke = drawView.getIsStroke();
		if(stroke){
			rbStroke.setChecked(true);
			rbFill.setChecked(false);
		}else{
			rbStroke.setChecked(false);
			rbFill.setChecked(true);
		}
		TextView tvFillLabel =v.findViewById(R.id.tvFill);
		TextView tvStrokeLabel =v.findViewById(R.id.tvStroke);
		// 1) Ánh xạ view
		TextView btnSet     = v.findViewById(R.id.tvSet);
		TextView btnCancel  = v.findViewById(R.id.tvCancel);
		ImageView imvPreview= v.findViewById(R.id.imvPreview);
		SeekBar sbOpacity   = v.findViewById(R.id.sbOpacity);
		TextView tvDetailsOp= v.findViewById(R.id.tvDetailsOpacity);
		ImageButton btnInc  = v.findViewById(R.id.increaseOpacity);
		ImageButton btnDec  = v.findViewById(R.id.decreaseOpacity);
		ImageButton btnColor = v.findViewById(R.id.btnColor);
		btnColor.setBackgroundColor(drawView.getColorShape());
		RecyclerView rv     = v.findViewById(R.id.rePaint);

		// 2) Build list file stroke
		List<String> list = new ArrayList<>();

		// Grid thumbnails always come from the stroke folder, whatever mode is selected.
		for(String s:shapeAssetNames){
			list.add("shape/stroke/" + s);
		}
		AssetGridAdapter shapeAdapter = new AssetGridAdapter(list);
		shapeAdapter.onItemSelected = pos -> onShapeSelected(shapeAdapter, rbStroke, imvPreview, pos);
		// The dialog's selection starts at the shape in use, whatever a cancelled dialog picked
		// before.
		shapeIndex = drawView.getIndexShape();
		// Loaded in the current mode and colour at full alpha; opacity is applied only to the
		// ImageView copy.
		currentShapeBitmap = loadShapeBitmap(
				shapeAssetNames.get(drawView.getIndexShape()),
				rbStroke.isChecked(),
				drawView.getColorShape()
		);
		// hiển thị preview với opacity hiện tại
		imvPreview.setImageBitmap(
				applyOpacity(currentShapeBitmap, drawView.getOpacityShape())
		);
		shapeAdapter.selectItem(drawView.getIndexShape()); // chọn cell của shape hiện tại

		rv.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false));
		rv.setAdapter(shapeAdapter);

		// Shape opacity is 0–255; 204 maps to progress 80.
		sbOpacity.setProgress((int)toPercent(drawView.getOpacityShape(), 0, 255));
		tvDetailsOp.setText(((int)toPercent(drawView.getOpacityShape(), 0, 255)) + " %");
		// 5) SeekBar opacity
		sbOpacity.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onProgressUpdated(SeekBar s, int prog, boolean fromUser) {
				int realOp= (int) progressToValue(prog, 0, 255);
				// Written straight to drawView, not kept pending for SET.
				drawView.setOpacityShape(realOp);
				tvDetailsOp.setText(prog + " %");
				imvPreview.setImageBitmap(
						applyOpacity(currentShapeBitmap, realOp)
				);
			}
		});

		// 6) Chọn màu
		btnColor.setOnClickListener(x -> {
			showColorPicker(color -> {
				// đổi màu nút
				btnColor.setBackgroundColor(color);
				drawView.setColorShape(color);
				Bitmap previous = currentShapeBitmap;
				rbStroke.isChecked();
				// tintBitmap keeps only the source's alpha, so re-tinting the already tinted
				// bitmap yields the same shape in the new colour.
				currentShapeBitmap = tintBitmap(previous, color);
				imvPreview.setImageBitmap(
						applyOpacity(currentShapeBitmap, drawView.getOpacityShape())
				);
			});
		});

		// Steps of 2; from 99 the request for 101 is clamped by SeekBar to its max.
		btnInc.setOnClickListener(x -> {
			int p = sbOpacity.getProgress();
			if (p < 100) sbOpacity.setProgress(p + 2);
		});
		btnDec.setOnClickListener(x -> {
			int p = sbOpacity.getProgress();
			if (p > 0) sbOpacity.setProgress(p - 2);
		});

		// Tapping a label acts like tapping its radio button. Unchecking the other button by hand
		// keeps exactly one of the two checked.
		tvFillLabel.setOnClickListener(x -> {
			rbFill.setChecked(true);
			rbStroke.setChecked(false);

			// Uses shapeIndex, the dialog's selection: the shape in use when the dialog opened, or
			// the cell tapped since.
			currentShapeBitmap = loadShapeBitmap(
					shapeAssetNames.get(shapeIndex),
					rbStroke.isChecked(),
					drawView.getColorShape()
			);
			imvPreview.setImageBitmap(applyOpacity(currentShapeBitmap, drawView.getOpacityShape()));
			drawView.setIsStrokeShape(rbStroke.isChecked());
		});
		tvStrokeLabel.setOnClickListener(x -> {
			rbStroke.setChecked(true);
			rbFill.setChecked(false);
			currentShapeBitmap = loadShapeBitmap(
					shapeAssetNames.get(shapeIndex),
					rbStroke.isChecked(),
					drawView.getColorShape()
			);
			imvPreview.setImageBitmap(applyOpacity(currentShapeBitmap, drawView.getOpacityShape()));
			drawView.setIsStrokeShape(rbStroke.isChecked());
		});
		rbFill.setOnClickListener(x -> {
			rbStroke.setChecked(false);
			currentShapeBitmap = loadShapeBitmap(
					shapeAssetNames.get(shapeIndex),
					rbStroke.isChecked(),
					drawView.getColorShape()
			);
			imvPreview.setImageBitmap(applyOpacity(currentShapeBitmap, drawView.getOpacityShape()));
			drawView.setIsStrokeShape(rbStroke.isChecked());
		});
		// Reloads the current shape from the folder that matches the checked mode, previews it at
		// drawView's opacity and records the mode on drawView.
		rbStroke.setOnClickListener(x -> {
			rbFill.setChecked(false);
			currentShapeBitmap = loadShapeBitmap(shapeAssetNames.get(shapeIndex), rbStroke.isChecked(), drawView.getColorShape());
			Bitmap out = applyOpacity(currentShapeBitmap, drawView.getOpacityShape());
			imvPreview.setImageBitmap(out);
			drawView.setIsStrokeShape(rbStroke.isChecked());
		});

		// SET commits the tinted bitmap and its index; CANCEL leaves both as they were.
		AlertDialog dialog = b.setNegativeButton("CANCEL", (d, w) -> d.dismiss())
				.setPositiveButton("SET", (d, w) -> {
					drawView.setShapeBitmap(currentShapeBitmap);
					drawView.setIndexShape(shapeIndex); // index shape đang chọn
					d.dismiss();
				})
				.create();

		dialog.show();

	}

	/**
	 * Opens the file from shape/stroke or shape/fill depending on isStroke, decodes it and returns
	 * a copy tinted with color. If the asset can't be opened, base stays null and tintBitmap's
	 * src.getWidth() throws a NullPointerException.
	 */
	public final Bitmap loadShapeBitmap(String fileName, boolean isStroke, int color) {
		Bitmap base = null;
		try {
			InputStream in = isStroke
					? getContext().getAssets().open("shape/stroke/" + fileName)
					: getContext().getAssets().open("shape/fill/"   + fileName);
			base = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// tint nguyên màu mới
		return tintBitmap(base, color);
	}
	/**
	 * Callers pass a 0–255 value, which is cast to int and used directly as the paint alpha; 127
	 * draws the copy at about half opacity. Returns a new bitmap of the same size and config and
	 * leaves src untouched.
	 */
	public final Bitmap applyOpacity(Bitmap src, float opacityPercent) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		Canvas c = new Canvas(out);
		Paint p = new Paint();
		int alpha = (int)opacityPercent;
		p.setAlpha(alpha);
		c.drawBitmap(src, 0, 0, p);
		return out;
	}
	/**
	 * Clears a new bitmap, fills it with color, then draws src with DST_IN, which keeps the fill
	 * only where src has alpha, scaled by that alpha. An opaque-coloured fill over a src pixel of
	 * alpha 128 leaves the colour at about alpha 128. src's own RGB is discarded.
	 */
	public final Bitmap tintBitmap(Bitmap src, int color) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		Canvas c = new Canvas(out);
		Rect r = new Rect(0,0,src.getWidth(), src.getHeight());
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		// 1) fill màu
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		c.drawRect(r, p);
		// 2) dán lại mask
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(src, 0,0,p);
		return out;
	}

	// Tô màu các brush theo kích thước size x size
	public final List<Bitmap> buildBrushList(int size, int color) {
		ArrayList<Bitmap> list = new ArrayList<>();
		Rect r = new Rect(0, 0, size, size);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		// Each tip is scaled to size×size without filtering and tinted like tintBitmap. The
		// xfermode is reset to null at the top of each pass because the previous pass left DST_IN
		// on the shared Paint. size must be positive for Bitmap.createBitmap. An empty
		// brushBitmaps gives an empty list.
		for (Bitmap brush : brushBitmaps) {
			Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(out);
			Bitmap scaled = Bitmap.createScaledBitmap(brush, size, size, false);
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			p.setXfermode(null);
			c.drawRect(r, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			c.drawBitmap(scaled, 0, 0, p);
			list.add(out);
		}
		return list;
	}

	/**
	 * Runs on SET. Rebuilds the tip list from brushBitmaps at the preview's size and colour, then
	 * copies every other preview setting to drawView.
	 */
	public void applyBrushSettings(DialogInterface dialog, int which) {
		// lấy preview master
		DrawView preview = brushPreviewView;
		// clear stroke path cũ
		drawView.drawPath.reset();
		// gán sang điều khiển tool chính
		int brushSize = preview.getSizeBrush();
		List<Bitmap> newList = buildBrushList(brushSize, preview.getColorBrush());
		drawView.setListBrush(newList);
		drawView.setOpacityBrush(preview.getOpacityBrush());
		drawView.setPercentSpacing(preview.getPercentSpacing());
		drawView.setRangeSizeJitter(preview.getRangeSizeJitter());
		drawView.setAngle(preview.getAngle());
		drawView.setAngleJitter(preview.getAngleJitter());
		drawView.setColorBrush(preview.getColorBrush());
		dialog.dismiss();

	}

	/**
	 * Repaints the old and new grid cells so only the new one shows as selected, then reloads
	 * brushBitmaps from that folder. It then rebuilds the preview tips at the preview's current
	 * size and colour.
	 */
	public void onBrushSelected(AssetGridAdapter adapter, int pos) {
        adapter.previousIndex = adapter.selectedIndex;
        adapter.selectedIndex = pos;
		adapter.refreshItem(adapter.previousIndex);
		adapter.refreshItem(adapter.selectedIndex);

		brushIndex = pos;
		loadBrushBitmaps(pos);
		// Xoá path và redraw brush preview
		brushPreviewView.resetStroke();
		brushPreviewView.setListBrush(buildBrushList(brushPreviewView.getSizeBrush(), brushPreviewView.getColorBrush()));
		brushPreviewView.invalidate();
	}

	/**
	 * Linear map from progress 0–100 to min–max; (200−10)·50/100 + 10 = 105. It also works when
	 * max is below min, as in the reversed 1 to 0.3 jitter range.
	 */
	public float progressToValue(int progress, float min, float max) {
		return (max - min) * progress / 100f + min;
	}
	/**
	 * Updates the highlight, then loads and previews the tapped shape in the current mode.
	 * shapeIndex and currentShapeBitmap are assigned last, so if loading throws, the exception is
	 * caught and both keep their earlier values, while the highlight has already moved.
	 */
	public void onShapeSelected(AssetGridAdapter adapter, RadioButton rbStroke, ImageView imvPreview, int pos) {
		try {
            adapter.previousIndex = adapter.selectedIndex;
            adapter.selectedIndex = pos;
			adapter.refreshItem(adapter.previousIndex);
			adapter.refreshItem(adapter.selectedIndex);

			// Load bitmap của shape mới và render xem trước với opacity hiện tại
			String name = shapeAssetNames.get(pos);
			boolean isStroke =rbStroke.isChecked();

			Bitmap base = loadShapeBitmap(name, isStroke, drawView.getColorShape());
			 Bitmap out  = applyOpacity(base, drawView.getOpacityShape());
			imvPreview.setImageBitmap(out);
			currentShapeBitmap =  base;   // lưu gốc (không bao opacity)
			shapeIndex= pos;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of progressToValue, with no clamping. A brush size of 5 on the 10–128 range gives
	 * −4.2, cast to −4, which SeekBar.setProgress clamps to its min.
	 */
	public float toPercent(float val, float start, float end) {
		return (val - start) * 100f / (end - start);
	}

	/**
	 * Returns every tool to its inactive icon and white label; callers then highlight the one they
	 * select.
	 */
	public final void resetToolHighlights() {
		imvDraw.setImageResource(R.drawable.ic_draw);
		imvEraser.setImageResource(R.drawable.ic_eraser);
		imvText.setImageResource(R.drawable.ic_text);
		imvShape.setImageResource(R.drawable.ic_shape);

		tvDraw.setTextColor(Color.WHITE);
		tvEraser.setTextColor(Color.WHITE);
		tvText.setTextColor(Color.WHITE);
		tvShape.setTextColor(Color.WHITE);
	}

	/**
	 * Leaves llSb unchanged; the llDraw handler has already hidden it.
	 */
	public void selectDrawTool() {
		currentTool = 22;
		drawView.setErasering(false);
		drawView.setTexting(false);
		drawView.setIsShape(false);
		resetToolHighlights();
		imvDraw.setImageResource(R.drawable.ic_draw_active);
		tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));
	}
	  @Override
    public void onBackPressed(){
		TextDrawFragment textFragment =(TextDrawFragment)  getActivity().getSupportFragmentManager().findFragmentByTag("textDrawFragment");
		if(textFragment != null && textFragment.isVisible()){
			textFragment.onCancelClick();
		}else{
			super.onBackPressed();
		}

	}
	@Override
	public BaseView createView() {
		return null;
	}
	@Override
	public void initData() {
		baseBitmap = sourceBitmap;
	}

	@Override
	public void initListener() {
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}
	@OnClick(R.id.btnBack)
	public void onViewClicked(View view) {
		if (view.getId() == R.id.btnBack) {
			closeFragment();
		}
	}
}
