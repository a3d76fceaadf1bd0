/*
 * Shows one PDF at a time in a MuPDF reader inside this RelativeLayout and connects it to the seal
 * signer, verifier and deleter singletons. openFile creates the core and the reader view with its
 * page adapter. It then binds the signer, verifier and deleter to that core and inflates a
 * container holding the reader plus the signer's two overlay views; closeFile takes all of this
 * down again. Each signing entry point resets the page scale, picks the displayed page view and
 * hands it to PDFSealSigner. On success or failure it reopens the file at the same page. saveView,
 * restoreView and the timer-driven resumeScale carry zoom and position across such reloads, and
 * reader events are forwarded to the listener given to setListener.
 */
package com.quasadex.pdf.seal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.MuPDFPageView;
import com.artifex.mupdf.MuPDFReaderView;
import com.artifex.mupdf.MuPDFView;
import com.artifex.mupdf.OutlineItem;
import com.artifex.mupdf.R;
import com.artifex.mupdf.ReaderView;
import com.quasadex.pdf.seal.delete.PDFSealDeleter;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSign;
import com.quasadex.pdf.seal.sign.PDFSealSigner;
import com.quasadex.pdf.seal.sign.SealSignView;
import com.quasadex.pdf.seal.util.PrintUtil;
import com.quasadex.pdf.seal.verify.PDFSealVerifier;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 专门用于处理电子签章PDF文档的PDFView, 集成完整功能， 开箱即用， 调用简单
 */
public class PDFView extends RelativeLayout {
	// PDFView 当前上下文
	private Context mContext;
	// Core对象
	private MuPDFCore mCore = null;
	// 当前展示的是第几页
	private int mDisplayPageNum = 0;

	/**
	 * Reader for the open document, created in createReaderView and set to null by closeFile; the
	 * null-guarded getters below use that null to report that no document is open.
	 */
	private MuPDFReaderView mMuPDFReaderView;
	// 当前显示的Writer
	public View mSignerView;
	// 当前显示的追加文字的信息
	public View mSignTextView;

	private View mWrittenView;
	// openFile 加入的阅读布局, closeFile 移除它
	private RelativeLayout mSealReaderView;

	/**
	 * Path given to the last openFile; the sign callbacks pass it to reOpenFile to reload the
	 * document after signing.
	 */
	private String mFilePath;
	// 上下文操作监听Listener
	private IPDFViewListener mMainListener = null;
	/*
	 * 等待页面绘制完成后恢复缩放的Timer控制句柄
	 */
	public ResumeScaleTimer moveTimer = new ResumeScaleTimer();

	/**
	 * Visible rectangle captured by saveView and replayed by resumeScale.
	 */
	protected Rect mOldRect;

	/**
	 * Scale captured by saveView alongside mOldRect; stays 0 until saveView has run once.
	 */
	protected float mOldScale;

	protected Point mOldPoint;

	/**
	 * Static, so it is shared by every PDFView; while true, onInterceptTouchEvent claims each
	 * touch and no child view, the reader included, receives it.
	 */
	public static boolean isTK = false;

	public static boolean onWrite = false;

	public static boolean onSign = false;

	public static boolean isScale = false;
	public static boolean isScan = true;
	
	//测试
	public static boolean test1 = false;
	/*
	 * 页面绘制完成后在主线程恢复缩放和视图位置
	 */
	private Handler moveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Handler built with no Looper binds to the thread that constructed this view, so a
			// message sent from the Timer thread makes resumeScale run on that thread instead.
			resumeScale();
		}
	};

	/**
	 * Construction, create PDFView by Context
	 * 
	 * 
	 * Context context parent activity
	 */
	public PDFView(Context context) {
		super(context);
		// Kept because openFile needs it to be an Activity and the singletons are looked up with
		// it.
		mContext = context;
	}

	/**
	 * 
	 * Construction, create PDFView by Context and AttributeSet
	 * 
	 * @param context
	 *            上下文对象
	 * @param attrs
	 *            AttributeSet
	 */
	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 
	 * 设置PDFView的上下文Listener
	 * 
	 * listener 监听器
	 */
	public void setListener(IPDFViewListener listener) {
		// Only the callbacks installed in createReaderView use this listener.
		mMainListener = listener;
	}

	/**
	 * 
	 * 根据给定的pdf文档全路径,打开对应的pdf
	 * 
	 * filePath
	 *            绝对路径（SD卡）
	 */
	public void openFile(String filePath, int mPageNum) throws PDFException {
		// A second openFile while a document is open returns silently; reOpenFile calls closeFile
		// first for this reason.
		if (mCore != null) {
			return;
		} else {
			try {
				// Any exception from building the core is turned into a PDFException with code 2.
				mCore = new MuPDFCore(filePath);
			} catch (Exception e) {
				throw new PDFException(2, "打开PDF文档失败， 文档结构可能已经损坏");
			}
			// check if need password
			if (mCore.needsPassword()) {
				// Clearing the core keeps the guard above from blocking a later openFile call.
				mCore = null;
				throw new PDFException(2, "PDF文档已被密码保护, 暂不支持打开文档");
			}

		}

		// The Activity check runs after the core is built, so mCore is reset here too, leaving
		// openFile callable again.
		if (!(mContext instanceof Activity)) {
			mCore = null;
			throw new PDFException(2,
					"Context is not a Activity");
		}

		Activity ctx = (Activity) mContext;
		// The path must be stored before createSealSignerInstance, which passes it to the signer's
		// initialize.
		mFilePath = filePath;
		createReaderView(ctx);
		createSealSignerInstance();
		createSealVeriferInstance();

		createSealDeleterInstance();
		// The container is inflated without a parent, then filled in order: the reader first, then
		// the signer overlays, which are drawn over it because they are added later.
		RelativeLayout sealReaderView = (RelativeLayout) View.inflate(
				mContext, R.layout.pdf_reader_view_layout, null);
		mSealReaderView = sealReaderView;
		sealReaderView.setBackgroundResource(R.drawable.tiled_background);
		sealReaderView.addView(mMuPDFReaderView);
		sealReaderView.addView(mSignerView);
		sealReaderView.addView(mSignTextView);
		addView(sealReaderView);
		// Restores the page, for example the index that reOpenFile captured before closing.
		mMuPDFReaderView.setDisplayedViewIndex(mPageNum);
		// The outline is published only when the document has one; closeFile clears it again.
		OutlineItem outline[] = mCore.getOutline();
		if (outline != null) {
			PDFApplication.setDocOutline(outline);
		}
	}

	public View getmSignerView() {
		return mSignerView;
	}

	public View getmSignTextView() {
		return mSignTextView;
	}

	/**
	 * 关闭该pdf文档
	 */
	public void closeFile() {
		// Nothing to tear down when no document is open.
		if (mCore == null) {
			return;
		}

		PDFApplication.setDocOutline(null);
		// The verifier is a shared singleton, so its signature data is cleared before the next
		// openFile calls initialize on it again.
		PDFSealVerifier.getInstance(mContext).clear();
		RelativeLayout sealReaderView = mSealReaderView;
		mSealReaderView = null;
		// Children are detached before their fields are nulled; the nulled fields are what make
		// the guarded getters return their defaults.
		sealReaderView.removeView(mMuPDFReaderView);
		sealReaderView.removeView(mSignerView);
		sealReaderView.removeView(mSignTextView);
		mMuPDFReaderView.clearReaderView();
		mMuPDFReaderView = null;
		mSignerView = null;
		mSignTextView = null;
		removeView(sealReaderView);
		// The native core is released last, after every view that renders from it has been
		// removed.
		mCore.onDestroy();
		mCore = null;
		System.gc();
	}

	/**
	 * 判断文件是否加密
	 * 
	 */
	public boolean isFileEncrypted() {
		// Valid only while a document is open, because it reads mCore directly.
		return mCore.isEncryptedPDF();
	}

	/**
	 * 判断文件是否可以安全关闭
	 * 
	 */
	public boolean isFileCloseSafely() {
		// Reports the reader's page-draw-finished flag, the same check isFileLoadFinished makes; a
		// document must be open.
		if (!mMuPDFReaderView.isPageDrawFinished()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断文件是否载入完成
	 * 
	 */
	public boolean isFileLoadFinished() {
		if (!mMuPDFReaderView.isPageDrawFinished()) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 重新打开文档
	 * 
	 * filePath
	 *            文档的绝对路径
	 */
	public void reOpenFile(String filePath) {
		// The index is read before closeFile nulls the reader. If openFile then throws, the error
		// is only logged and the view stays empty with mCore null.
		mDisplayPageNum = mMuPDFReaderView.getDisplayedViewIndex();
		closeFile();
		try {
			openFile(filePath, mDisplayPageNum);
		} catch (PDFException e) {
			Log.e("gpf", Log.getStackTraceString(e));
		}
	}

	/**
	 * 打印当前页面
	 */
	public void printCurrentPage(View view) {
		if (mMuPDFReaderView != null) {
			MuPDFPageView pageView = (MuPDFPageView) mMuPDFReaderView
					.getDisplayedView();
			// PrintUtil captures the displayed page view as an image; the caller's view and false
			// are passed through unchanged.
			new PrintUtil().shotViewAsImage(view, pageView, false);
		}
	}

	/**
	 * 
	 * 得到MuPDFReaderView
	 */
	public MuPDFReaderView getmMuPDFReaderView() {
		if (mMuPDFReaderView != null) {
			return mMuPDFReaderView;
		}
		return null;
	}

	/**
	 * 
	 * 得到当前页码
	 */
	public int getCurrentPage() {
		if (mMuPDFReaderView != null) {
			return mMuPDFReaderView.getDisplayedViewIndex();
		}
		// Returns 0 without a document, the same value as the first page.
		return 0;
	}

	/**
	 * 得到文件页数
	 */
	public int getPageCount() {
		if (mCore != null) {
			// Page count comes from the core; it is 0 when no document is open.
			return mCore.countPages();
		}
		return 0;
	}

	public Point getRealLoc(Point displayPoint) {
		if (mMuPDFReaderView != null) {
			// Maps a point on screen to the reader's page coordinates; null when no document is
			// open.
			return mMuPDFReaderView.getRealLoc(displayPoint);
		}
		return null;
	}

	public float getCurrentScale() {
		if (mMuPDFReaderView != null) {
			return mMuPDFReaderView.getCurrentScale();
		}
		// 1f is the neutral scale returned when no document is open.
		return 1f;
	}

	public void saveView() {
		// Snapshot for a later restoreView; both values come from the reader, so a document must
		// be open.
		mOldRect = mMuPDFReaderView.getCurrentView();
		mOldScale = mMuPDFReaderView.getCurrentScale();

	}

	/*
	 * 恢复保存的缩放比例和视图位置
	 */
	public void resumeScale() {
		// Only openFile on the main thread brings the reader view back, so with no document open
		// (after closeFile or a failed reopen) there is nothing to restore.
		if (mMuPDFReaderView == null) {
			return;
		}
		// Replays whatever saveView last stored, or the field defaults 0 and null if it never ran.
		mMuPDFReaderView.restoreView(mOldScale, mOldRect);

		// 触发一次微小滚动以刷新页面
		mMuPDFReaderView.getmScroller().startScroll(0, 0, 1, 1, 10);
		// The reader is itself a Runnable; posting it queues its step on the UI thread to consume
		// the short scroll started above.
		mMuPDFReaderView.post(mMuPDFReaderView);
		
		
	}

	public void restoreView() {
		// First check after 200 ms, then every 100 ms until the page is drawn. If drawing ends at
		// 350 ms, the checks fall at 200, 300 and 400 ms and resumeScale runs after the 400 ms
		// check.
		moveTimer.flushTimer(200);
	}

	/**
	 * 翻向前一页
	 */
	public void gotoPrePage() {
		mMuPDFReaderView.moveToPrevious();
	}

	/**
	 * 翻向下一页
	 */
	public void gotoNextPage() {
		mMuPDFReaderView.moveToNext();
	}

	/**
	 * 
	 * 翻到指定页
	 * 
	 * mPageIndex
	 *            页码位置
	 */
	public void gotoPage(int mPageIndex) {
		// Takes the same index space that getCurrentPage returns, so a value read there can be
		// passed back here.
		mMuPDFReaderView.setDisplayedViewIndex(mPageIndex);
	}

	/**
	 * 得到印章数量
	 */
	public int getSignatureCount() {
		if (mCore != null) {
			// Counts the verifier's sorted signature list, which loadSignatureAll fills during
			// openFile.
			return PDFSealVerifier.getInstance(mContext).getSignatureSortList()
					.size();
		}
		return 0;
	}

	public void addWritePadImp(Context context) {
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		Log.e("cccccccccccssqqqqqqqq", pageView + "");
		// Adds the write pad to whichever page view is displayed now.
		pageView.addWritePad(context);
	}

	/***************************************************************/
	/** PdfSignature的拖动 **/

	public void signSealByDraggable(final IPDFSeal mSeal, Point signPoint,
			View okView, View cancelView, final IPDFSignListener listener) {
		// Every sign method first calls resumePageScale on the reader and then takes the displayed
		// page; a missing page fails at once with code 1 and triggers no reload.
		mMuPDFReaderView.resumePageScale();
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		if (pageView == null) {
			listener.onSignFailed(new PDFException(1,
					"无效的PDF文档页"));
			return;
		}
		// The wrapper forwards all four events. On success or failure the caller is notified first
		// and the document is then reloaded from mFilePath at the current page, so the caller's
		// callback still sees the old view. A cancel does not reload.
		PDFSealSigner.getInstance(mContext).signSealByDraggable(pageView, mSeal,
				signPoint, okView, cancelView, new IPDFSignListener() {

					@Override
					public void onSignPre() {
						listener.onSignPre();
					}

					@Override
					public void onSignSuccess() {
						listener.onSignSuccess();
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignFailed(PDFException e) {
						listener.onSignFailed(e);
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignCancle() {
						listener.onSignCancle();
					}

				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("PDFViewTouchEvent", "+" + super.onTouchEvent(event));
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isTK) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Variant for a PDFSign drawn from a caller-supplied bitmap and size; the wrapping and reload
	 * behave as above.
	 */
	public void signSealByDraggable(final PDFSign mSign, Bitmap signBitmap, int width,
			int height, Point signPoint, View okView, View cancelView,
			final IPDFSignListener listener) {
		mMuPDFReaderView.resumePageScale();
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		if (pageView == null) {
			listener.onSignFailed(new PDFException(1,
					"无效的PDF文档页"));
			return;
		}
		PDFSealSigner.getInstance(mContext).signSealByDraggable(pageView, mSign,
				signBitmap, width, height, signPoint, okView, cancelView, new IPDFSignListener() {

					@Override
					public void onSignPre() {
						listener.onSignPre();
					}

					@Override
					public void onSignSuccess() {
						listener.onSignSuccess();
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignFailed(PDFException e) {
						listener.onSignFailed(e);
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignCancle() {
						listener.onSignCancle();
					}

				});
	}

	/**
	 * Same flow as the first drag variant, with a password passed through to the signer.
	 */
	public void signSealByDraggable(final IPDFSeal mSeal, Point signPoint,
			View okView, View cancelView, String password, final IPDFSignListener listener) {
		mMuPDFReaderView.resumePageScale();
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		if (pageView == null) {
			listener.onSignFailed(new PDFException(1,
					"无效的PDF文档页"));
			return;
		}
		PDFSealSigner.getInstance(mContext).signSealByDraggable(pageView, mSeal,
				signPoint, okView, cancelView, password, new IPDFSignListener() {

					@Override
					public void onSignPre() {
						listener.onSignPre();
					}

					@Override
					public void onSignSuccess() {
						listener.onSignSuccess();
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignFailed(PDFException e) {
						listener.onSignFailed(e);
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignCancle() {
						listener.onSignCancle();
					}

				});
	}

	/**
	 * Signs at a fixed point without confirm or cancel views; the reload rules match the drag
	 * variants.
	 */
	public void signSealByLocation(final IPDFSeal mSeal, Point signPoint,
			final IPDFSignListener listener) {
		mMuPDFReaderView.resumePageScale();
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		if (pageView == null) {
			listener.onSignFailed(new PDFException(1,
					"无效的PDF文档页"));
			return;
		}
		PDFSealSigner.getInstance(mContext).signSealByLocation(pageView, mSeal,
				signPoint, new IPDFSignListener() {

					@Override
					public void onSignPre() {
						listener.onSignPre();
					}

					@Override
					public void onSignSuccess() {
						listener.onSignSuccess();
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignFailed(PDFException e) {
						listener.onSignFailed(e);
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignCancle() {
						listener.onSignCancle();
					}

				});

	}

	/**
	 * Same flow through the signer's signSealByRealLocation, with a password; signPoint is passed
	 * on unchanged.
	 */
	public void signSealByRealLocation(final IPDFSeal mSeal, Point signPoint,
			String password, final IPDFSignListener listener) {
		mMuPDFReaderView.resumePageScale();
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		if (pageView == null) {
			listener.onSignFailed(new PDFException(1,
					"无效的PDF文档页"));
			return;
		}
		PDFSealSigner.getInstance(mContext).signSealByRealLocation(pageView, mSeal,
				signPoint, password, new IPDFSignListener() {

					@Override
					public void onSignPre() {
						listener.onSignPre();
					}

					@Override
					public void onSignSuccess() {
						listener.onSignSuccess();
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignFailed(PDFException e) {
						listener.onSignFailed(e);
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignCancle() {
						listener.onSignCancle();
					}

				});

	}

	public void resumePageScale() {
		mMuPDFReaderView.resumePageScale();
	}

	/**
	 * Places a PDFSign at a fixed point, with the same wrapping and reload behaviour as the seal
	 * variants.
	 */
	public void signByLocation(final PDFSign mSign, Point signPoint,
			final IPDFSignListener listener) {
		mMuPDFReaderView.resumePageScale();
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		if (pageView == null) {
			listener.onSignFailed(new PDFException(1,
					"无效的PDF文档页"));
			return;
		}
		PDFSealSigner.getInstance(mContext).signByLocation(pageView, mSign,
				signPoint, new IPDFSignListener() {

					@Override
					public void onSignPre() {
						listener.onSignPre();
					}

					@Override
					public void onSignSuccess() {
						listener.onSignSuccess();
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignFailed(PDFException e) {
						listener.onSignFailed(e);
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignCancle() {
						listener.onSignCancle();
					}

				});

	}

	/**
	 * 
	 * 是否在签字状态中
	 */
	public boolean isSigningState() {
		// Without an open document this is false even if the signer singleton still reports
		// activity; otherwise it is true when the signer is writing or signing.
		if (mCore != null) {
			PDFSealSigner signer = PDFSealSigner.getInstance(mContext);
			if (signer.isWriting()) {
				return true;
			}
			return signer.isSigning();
		}
		return false;
	}

	/**
	 * 
	 * 停止签章
	 */
	public void stopSign() {
		if (mCore != null) {
			// Ignored when no document is open.
			PDFSealSigner.getInstance(mContext).stopSignature();
		}
	}

	/**
	 * 
	 * @param listener
	 *            验证全部印章
	 */
	public void verifySignature(IPDFVerifyListener listener) {
		PDFSealVerifier verifier = PDFSealVerifier.getInstance(mContext);
		// Uses the verifier singleton bound to the core in openFile; results arrive through the
		// listener.
		verifier.verifySignatureInAll(listener);
	}

	/**
	 * 
	 * @param seal
	 *            验证某个印章
	 */
	public void verifySignature(IPDFSignature seal) {
		seal.verifySignature();
	}

	/**
	 * 
	 * @param seal
	 * @param listener
	 *            删除某个印章
	 */
	public void deleteSignature(IPDFSignature seal,
			final IPDFDeleteListener listener) {
		// Deletion is keyed by the signature's page, index and auth type; the deleter was bound to
		// the core in openFile.
		PDFSealDeleter.getInstance(mContext).deleteSignature(seal.getPage(),
				seal.getIndex(), listener, seal.getAuthType());
	}

	/*********************************************************************************/
	/** PDF内部方法 **/

	private void createSealSignerInstance() {
		// The signer singleton is re-initialized with each new path and core, and its overlay
		// views are read only after that; openFile adds these views to the layout. The menu
		// listener installed below does nothing on OK or cancel.
		PDFSealSigner signer = PDFSealSigner.getInstance(mContext);
		signer.initialize(mFilePath, mCore);
		mSignerView = signer.getSignerView();
		mSignTextView = signer.getSignTextView();
		signer.setMenuListener(new SealSignView.OnMenuClickListener() {

			@Override
			public void onClickOK(Point signPoint) {

			}

			@Override
			public void onClickCancel() {

			}
		});
	}

	/**
	 * 
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After the normal pass, the children of the first child are measured again; that first
		// child is the inflated reader container while a document is open.
		measureAllChildViews(getChildAt(0));

	}

	/**
	 * 
	 * 测量给定ViewGroup的所有子View
	 */
	private void measureAllChildViews(View view) {

		// A null first child (no document) or a child that is not a ViewGroup is skipped.
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				measureView(viewchild);
			}
		}
	}

	/**
	 * 
	 * pdf文本拖动展示
	 * 
	 * startPoint待定 cert证书
	 */
	public void signTextByDraggable(final Point startPoint, PDFCert cert,
			View okView, View cancelView, Bitmap bitmap, String authId,
			String apiUrl, final IPDFSignListener listener) {
		// Text-sign variant: cert, bitmap, authId and apiUrl go to the signer, and the reload
		// rules match the seal variants.
		mMuPDFReaderView.resumePageScale();
		MuPDFView pageView = (MuPDFView) mMuPDFReaderView.getDisplayedView();
		if (pageView == null) {
			listener.onSignFailed(new PDFException(1,
					"无效的PDF文档页"));
			return;
		}
		PDFSealSigner.getInstance(mContext).signSealTextByDraggable(pageView,
				cert, okView, cancelView, bitmap, startPoint, authId, apiUrl,
				new IPDFSignListener() {

					@Override
					public void onSignPre() {
						listener.onSignPre();
					}

					@Override
					public void onSignSuccess() {
						listener.onSignSuccess();
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignFailed(PDFException e) {
						listener.onSignFailed(e);
						reOpenFile(mFilePath);
					}

					@Override
					public void onSignCancle() {
						listener.onSignCancle();
					}

				});

	}

	/** 测量子控件的宽高 */
	private void measureView(View viewchild) {

		int widthMeasureSpec;
		int heightMeasureSpec;

		// Measuring with 0 specs is UNSPECIFIED mode, which gives each child its natural measured
		// size.
		viewchild.measure(0, 0);

		// Without reflow, the exact spec comes from the current laid-out size times the reader
		// scale; a width of 600 at scale 1.5 gives 900 combined with EXACTLY.
		if (!ReaderView.mReflow) {
			widthMeasureSpec = (int) (viewchild.getWidth() * ReaderView.mScale);
			widthMeasureSpec = widthMeasureSpec
					| MeasureSpec.EXACTLY;
			heightMeasureSpec = (int) (viewchild.getHeight() * ReaderView.mScale);
			heightMeasureSpec = heightMeasureSpec
					| MeasureSpec.EXACTLY;
			viewchild.measure(widthMeasureSpec, heightMeasureSpec);

		} else {
			// With reflow, the child is pinned to exactly the size it measured in the unspecified
			// pass.
			widthMeasureSpec = viewchild.getMeasuredWidth();
			widthMeasureSpec = widthMeasureSpec
					| MeasureSpec.EXACTLY;
			heightMeasureSpec = viewchild.getMeasuredHeight();
			heightMeasureSpec = heightMeasureSpec
					| MeasureSpec.EXACTLY;
			viewchild.measure(widthMeasureSpec, heightMeasureSpec);

		}

	}

	/*
	 * 等待页面绘制完成后恢复缩放
	 */
	private class ResumeScaleTimer extends Timer {

		/**
		 * The single pending task; each flush replaces it.
		 */
		private ResumeScaleTask perTask;

		public void flushTimer(long timeDelay) {
			// Cancelling first keeps at most one task queued from this holder; the Timer and its
			// thread stay alive.
			cancaleTimer();
			perTask = new ResumeScaleTask();
			schedule(perTask, timeDelay);
		}

		public void cancaleTimer() {
			if (perTask != null) {
				perTask.cancel();
			}
			perTask = null;
		}

		private class ResumeScaleTask extends TimerTask {

			@Override
			public void run() {
				try {
					// Runs on the Timer thread and reschedules itself 100 ms later until drawing
					// finishes.
					if (!mMuPDFReaderView.isPageDrawFinished()) {
						flushTimer(100);
						return;
					}
					// 当前页面布局完成
				} catch (Exception e) {
					// An exception here, for example after closeFile nulled the reader, is logged
					// and control still falls through to send the message; resumeScale then
					// returns early.
					Log.e("gpf", Log.getStackTraceString(e));
				}
				// Passes control to moveHandler's thread, where resumeScale may touch views.
				moveHandler.sendEmptyMessage(0);
			}

		}

	}

	/** 创建验证类 **/
	private void createSealVeriferInstance() {
		PDFSealVerifier verifier = PDFSealVerifier.getInstance(mContext);
		// Binding the verifier to the new core and loading all signatures right away makes
		// getSignatureCount valid as soon as openFile returns.
		verifier.initialize(mCore);
		verifier.loadSignatureAll();
	}

	/** 创建删除类 **/
	private void createSealDeleterInstance() {
		PDFSealDeleter deleter = PDFSealDeleter.getInstance(mContext);
		// Binds the deleter to the current core for later deleteSignature calls.
		deleter.initialize(mCore);
	}

	/** 创建读取类 **/
	private void createReaderView(final Activity ctx) {
		// An anonymous subclass forwards reader events to mMainListener; the base implementation
		// runs first where super is called.
		mMuPDFReaderView = new MuPDFReaderView(ctx, mCore) {
			@Override
			protected void onMoveToChild(int i) {
				super.onMoveToChild(i);
				Log.e("::::::::::::::::::::", "///////////////////////");
				// Off phone builds, a background thread waits for the page to finish drawing and
				// then calls onPDFWriteon on that thread, not on the UI thread.
				if (!PDFApplication.isPhone) {
					new Thread(new Runnable() {
						public void run() {
							// 等待当前页面绘制完成
							while (!mMuPDFReaderView.isPageDrawFinished()) {

							}
							mMainListener.onPDFWriteon();
						}
					}).start();
				}

				if (mMainListener != null) {
					// Reports the new page index together with the total page count.
					mMainListener.onPDFDocPageMoveProgress(i, getPageCount());
				}
			}

			@Override
			protected void onTapMainDocArea() {
				if (mMainListener != null) {
					mMainListener.onPDFTapDocMainArea();
				}
			}

			@Override
			protected void onTapSignatureArea(IPDFSignature sign, float x,
					float y) {
				if (mMainListener != null) {
					mMainListener.onPDFTapSignatureArea(sign, x, y);
				}
			}

			@Override
			protected void onDocMotion() {
				if (mMainListener != null) {
					mMainListener.onPDFDocMotion();
				}
			}

			@Override
			protected void onTapLongPress(int x, int y) {
				super.onTapLongPress(x, y);
				mMainListener.onPDFDocLongPress(x, y);
			}

			@Override
			protected void onPDFMenuClickVerifySignature(IPDFSignature sign) {
				super.onPDFMenuClickVerifySignature(sign);
				mMainListener.onPDFMenuClickVerifySignature(sign);
			}

			@Override
			protected void onPDFMenuClickDeleteSignature(IPDFSignature sign) {
				super.onPDFMenuClickDeleteSignature(sign);
				mMainListener.onPDFMenuClickDeleteSignature(sign);
			}

		};
		// 装载adapter
		mMuPDFReaderView.setAdapter(new MuPDFPageAdapter(mContext, mCore));
	}

	public MuPDFCore getmCore() {
		// Returns null while no document is open.
		return mCore;
	}
}
