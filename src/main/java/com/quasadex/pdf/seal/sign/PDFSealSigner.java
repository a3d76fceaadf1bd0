/*
 * Stamps seal images and signature images into a PDF file, signs them, and writes the signed copy
 * back over the source. The flow has two stages. A draggable method shows an overlay so the user
 * can place the image. When the user confirms, a location method logs into the bound certificate
 * and starts an AsyncTask. That task first validates the seal or certificate. It then copies the
 * file to a .tmp copy and inserts the image through MuPDFCore, which yields a digest and byte
 * range. It generates the signature, writes it into that byte range, and renames the copy over the
 * original. The singleton shares mutable state between the UI thread and the task: the mCurrent
 * fields, mIsSigning and mSignTasker. clearSignData resets that state. getInstance and then
 * initialize must run before any view, cancel or signing call.
 */
package com.quasadex.pdf.seal.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.artifex.mupdf.AsyncTask;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFView;
import com.artifex.mupdf.PageView;
import com.tellafen.crypto.enroll.alipay.Base64;
import com.quasadex.base.server.request.LogRequest;
import com.quasadex.pdf.fingerprint.FingerprintHelper;
import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.IPDFConfig;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.IPDFSignListener;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSeal;
import com.quasadex.pdf.seal.global.PDFSign;
import com.quasadex.pdf.seal.signtext.SealSignTextView;
import com.quasadex.pdf.seal.util.FLog;
import com.quasadex.pdf.seal.util.SignLoginDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

public class PDFSealSigner {

	/**
	 * Lazily created in getInstance. It lives for the process, so all callers share one set of
	 * signing state.
	 */
	private static PDFSealSigner instance = null;
	/**
	 * Replaced on every getInstance call. The overlay views built in initialize, the login
	 * dialogs, the broadcasts and SealSigner all use whichever Context was passed last.
	 */
	private static Context mContext = null;
	/**
	 * Set by the draggable flows and by startSign, and cleared only in clearSignData. While it is
	 * true, every draggable entry point rejects a new flow with an error.
	 */
	private boolean mIsSigning = false;
	/**
	 * Set only by startWrite and cleared by clearSignData. Within this class its value is only
	 * reported by isWriting.
	 */
	private boolean mIsWriting = false;
	private MuPDFCore mCore;
	/**
	 * Holds at most one pending signing task. Each location method cancels and drops the previous
	 * task before creating its own, and stopSignature, onSignCancel and onTextCancel cancel it
	 * too.
	 */
	private AsyncTask<Void, Void, PDFException> mSignTasker;
	private SealSignView mSealSignView;
	private SealSignTextView mSealSignTextView;
	/**
	 * The cert that the task reads on the worker thread for its digest algorithm, validity dates
	 * and signing. It is assigned on the calling thread just before the task starts.
	 */
	private PDFCert mCurrentCert;
	private MuPDFView mCurrentPdfView;
	private PDFSeal mCurrentSealInfo;
	/**
	 * A rectangle in view coordinates, centred on the drop point. The task converts it to page
	 * coordinates through getRealRect or getRealRectTemp. signSealByRealLocation never sets it and
	 * builds its page rectangle inside the task.
	 */
	private RectF mCurrentSealPosition;
	//文档名称及其绝对路径
	private String mFileName;
	/**
	 * Remembered by the three signature-image methods so the task can pass its auth type to
	 * insertSealImage. clearSignData does not reset it.
	 */
	private PDFSign msigninfo;

	/**
	 * Multiplier in the view-space seal size: size * 226.775 / 40 * PageView.mSourceScale. With
	 * mSourceScale 1, a seal of width 40 is drawn 226.775 units wide.
	 */
	private float sealScale = 226.775f;
	private IPDFSignListener mSignListener = null;
	/**
	 * Supplied through setMenuListener. The seal overlays call it after their own OK and cancel
	 * handling. None of these callbacks checks it for null, so it must be set before the user
	 * presses a button.
	 */
	private SealSignView.OnMenuClickListener onMenuClickListener = null;
	/**
	 * Captured once in initialize. Only the four-argument signSealByLocation reads it, for the
	 * shared-device login rule. All the other paths call PDFApplication.getConfig() each time.
	 */
	private IPDFConfig mConfig;

	private PDFSealSigner() {
	}
	
	/**
	 * Synchronized so two threads cannot both see a null instance and build two signers. Only the
	 * creation is guarded. The state fields themselves are not synchronized.
	 */
	public static synchronized PDFSealSigner getInstance(Context context) {
		if (null == instance) {
			instance = new PDFSealSigner();
		}
		// Assigned even when the instance already exists, so the latest caller's Context wins.
		mContext = context;
		return instance;
	}

	/**
	 * Must run before any call that touches the views or mCore. Each call builds new overlay
	 * views, and views from an earlier call are no longer returned by getSignerView or
	 * getSignTextView.
	 */
	public void initialize(String fileName, MuPDFCore core) {
		mCore = core;
		mFileName = fileName;
		mSealSignView = new SealSignView(mContext);
		mSealSignTextView=new SealSignTextView(mContext);
		mConfig=PDFApplication.getConfig();
	}
	/**
	 * The first seal overload forwards both OK and cancel to this listener. The password overload
	 * and the signature-image overload forward only cancel. signSealTextByDraggable does not use
	 * it.
	 */
	public void setMenuListener(SealSignView.OnMenuClickListener listener){
		onMenuClickListener = listener;
	}

	/**
	 * 获取SealSignView的视图对象，放置到相关的界面上
	 */
	public View getSignerView() {
		
		// mSealSignView is created in initialize. Before that it is null, and this call throws
		// NullPointerException.
		return mSealSignView.mView;
	}

	/** 获取SealSignTextView的视图界面 */
	public View getSignTextView() {
		return mSealSignTextView.mView;
	}

	public SealSignTextView getSealSignTextView(){
		return mSealSignTextView;
	}

	
	/**
	 * 获取当前是否正在盖章的状态（是否打开了盖章框）
	 */
	public boolean isSigning() {
		
		return mIsSigning;
	}
	/**以留痕的方式签章**/
	public boolean isWriting(){
		return mIsWriting;
	}

	/**
	 * 获得当前需要盖章的图片矩形范围
	 */
	public RectF getSealImageRect(MuPDFView pdfView, IPDFSeal seal, Point moveLocation) {
		// Any IPDFSeal that is not a PDFSeal makes this cast throw ClassCastException. The seal
		// draggable overloads check the type before calling here. Width and height come from the
		// seal data, not from the decoded bitmap.
		PDFSeal pdfSeal=(PDFSeal)seal;
		Log.e("dpi++++++",PDFApplication.getMetrics().densityDpi+"++"+pdfSeal.getWidth()+"++"+pdfSeal.getHeight()+"++"+PDFApplication.getMetrics().density+"++"+PDFApplication.getMetrics().heightPixels+"++"+PDFApplication.getMetrics().widthPixels);
		int sealWidth = pdfSeal.getWidth();
		int sealHeight = pdfSeal.getHeight();
		// Example: width 40, height 30, mSourceScale 0.5. picWidth is 40*226.775/40*0.5 = 113.3875
		// and picHeight is 30*226.775/40*0.5 = 85.040625. Centred at (200,300), the rectangle is
		// left 143.30625, top 257.4796875, right 256.69375, bottom 342.5203125.
		float picWidth = sealWidth *sealScale / 40 * PageView.mSourceScale;
		float picHeight = sealHeight * sealScale / 40 * PageView.mSourceScale;

		float deltaWidth = picWidth / 2;
		float deltaHeight = picHeight / 2;
		RectF rectf= new RectF( 
				moveLocation.x - deltaWidth,  
				moveLocation.y - deltaHeight, 
				moveLocation.x + deltaWidth,  
				moveLocation.y + deltaHeight);
		Log.e("rectf+++++",rectf+"picWidth"+picWidth+"picHeight"+picHeight);
		return rectf;
	}

	/**
	 * Uses the bitmap's pixel size unscaled, centred on the point. Example: a 100x60 bitmap at
	 * (50,50) gives the rectangle (0,20,100,80).
	 */
	public RectF getSealImageRect(Bitmap bitmap, Point moveLocation) {

		float picWidth=bitmap.getWidth();
		float picHeight=bitmap.getHeight();

		float deltaWidth = picWidth / 2;
		float deltaHeight = picHeight / 2;
		return new RectF( 
				moveLocation.x - deltaWidth,  
				moveLocation.y - deltaHeight, 
				moveLocation.x + deltaWidth,  
				moveLocation.y + deltaHeight);
	}


	/**启动印章拖动盖章流程**/
	public void signSealByDraggable(final MuPDFView pdfView, IPDFSeal seal,Point point,
								final View okView,View cancelView,final IPDFSignListener listener){
		// The listener is stored before any check, so a rejected call still replaces
		// mSignListener. The OK callback reads that field when it fires, so it uses the last
		// listener stored.
		mSignListener = listener;
		// Only one draggable flow runs at a time. mIsSigning is set below and cleared only by
		// clearSignData, which every cancel, every task end and every failure before the task
		// calls.
		if (mIsSigning) {
			mSignListener.onSignFailed(new PDFException(1, "不能终止正在盖章的操作"));
			
			return;
		}
		// The rejection paths return before mIsSigning changes. A flow that is already running is
		// left untouched.
		if (seal == null || !(seal instanceof PDFSeal)) {
			mSignListener.onSignFailed(new PDFException(1, "无效的印章数据"));
			return;
		}
		// Set before the overlay appears. A cancel, a finished or failed task, or stopSignature is
		// needed before another draggable flow can start.
		mIsSigning = true;
		mCurrentSealInfo = (PDFSeal) seal;
		mCurrentPdfView = pdfView;
		
		// 显示盖章位置框图
		byte[] pictureData = mCurrentSealInfo.getPictureData();
		String signType = "签章 " + mCurrentSealInfo.getName();
		String signer = "持有人：" + mCurrentSealInfo.getHolder();
		Point newPoint = point;
		// With no start point, the overlay opens at the page centre. Example: a page size of
		// 800x1000 gives (400,500).
		if (point == null) {
			newPoint = new Point(mCurrentPdfView.getPageSize().x/2,mCurrentPdfView.getPageSize().y/2);
		}
		RectF sealRect = getSealImageRect(mCurrentPdfView,seal, newPoint);
		Log.e("tempRecerssss", sealRect+"");
		// The overlay receives the seal image bytes, its view rectangle and two caption strings.
		// OK hands the final drop point to the four-argument signSealByLocation.
		mSealSignView.show(pictureData, sealRect, newPoint, signType, signer, okView,cancelView,new SealSignView.OnMenuClickListener() {
            public void onClickOK(Point moveLocation) {
               	// signSealByLocation returns once the task is started or has failed early. The
               	// forwarded onClickOK therefore runs before any success or failure reaches
               	// mSignListener.
               	signSealByLocation(mCurrentPdfView,mCurrentSealInfo, moveLocation, mSignListener);
				onMenuClickListener.onClickOK(moveLocation);
			}
			public void onClickCancel() {
				// Sends a broadcast with action com.change before the reset. Then onSignCancel
				// hides the overlay, cancels any task and clears the state.
				Intent intent=new Intent();
				intent.setAction("com.change");
				mContext.sendBroadcast(intent);
				onSignCancel();
				onMenuClickListener.onClickCancel();
            }
        });
	}
	/**启动签名图片拖动签批流程**/
	public void signSealByDraggable(final MuPDFView pdfView, PDFSign signInfo,Bitmap bitmap,int width,int height,Point point,
			final View okView,View cancelView,final IPDFSignListener listener){
		// Places a ready-made signature bitmap of the given width and height. Unlike the seal
		// overloads, it does not check signInfo here; signByDragLocation checks it on OK.
		mSignListener = listener;
		if (mIsSigning) {
			mSignListener.onSignFailed(new PDFException(1, "不能终止正在盖章的操作"));

			return;
		}
		// mCurrentSealInfo is left as it was. This flow carries signInfo through the callback
		// closure instead.
		mIsSigning = true;
		mCurrentPdfView = pdfView;

		// 显示盖章位置框图
		Point newPoint = point;
		if (point == null) {
			newPoint = new Point(mCurrentPdfView.getPageSize().x/2,mCurrentPdfView.getPageSize().y/2);
		}
		mSealSignView.show(bitmap,width,height, newPoint, okView,cancelView,new SealSignView.OnMenuClickListener() {
			public void onClickOK(Point moveLocation) {
				Log.e("listener~~~~~~~~~~~~~",moveLocation+"");
				// Uses the captured signInfo and the listener parameter. signByDragLocation clears
				// state on its own early failures because this overload set mIsSigning.
				signByDragLocation(mCurrentPdfView,signInfo,moveLocation,listener);
			}
			public void onClickCancel() {
				Intent intent=new Intent();
				intent.setAction("com.change");
				mContext.sendBroadcast(intent);
				onSignCancel();
				onMenuClickListener.onClickCancel();
			}
		});
	}

	/**启动印章拖动盖章流程**/
	public void signSealByDraggable(final MuPDFView pdfView, IPDFSeal seal,Point point,
			final View okView,View cancelView,final String password,final IPDFSignListener listener){
		// Same as the first seal overload except for OK. It goes to the password variant of
		// signSealByLocation and does not call onMenuClickListener.onClickOK.
		mSignListener = listener;
		if (mIsSigning) {
			mSignListener.onSignFailed(new PDFException(1, "不能终止正在盖章的操作"));
			
			return;
		}
		if (seal == null || !(seal instanceof PDFSeal)) {
			mSignListener.onSignFailed(new PDFException(1, "无效的印章数据"));
			return;
		}
		mIsSigning = true;
		mCurrentSealInfo = (PDFSeal) seal;
		mCurrentPdfView = pdfView;
		
		// 显示盖章位置框图
		byte[] pictureData = mCurrentSealInfo.getPictureData();
		String signType = "签章 " + mCurrentSealInfo.getName();
		String signer = "持有人：" + mCurrentSealInfo.getHolder();
		// Same page-centre default as the first overload, written as a conditional expression.
		Point newPoint = (point == null? new Point(mCurrentPdfView.getPageSize().x/2,mCurrentPdfView.getPageSize().y/2) : point);
		RectF sealRect = getSealImageRect(mCurrentPdfView,seal, newPoint);		
		mSealSignView.show(pictureData, sealRect, newPoint, signType, signer, okView,cancelView,new SealSignView.OnMenuClickListener() {
            public void onClickOK(Point moveLocation) {
            	// The password is checked in signSealByLocation after the certificate login.
            	signSealByLocation(mCurrentPdfView, mCurrentSealInfo, moveLocation, password, listener);
            }

			public void onClickCancel() {
				Intent intent=new Intent();
				intent.setAction("com.change");
				mContext.sendBroadcast(intent);
				onSignCancel();
				onMenuClickListener.onClickCancel();
			}
        });
	}


	/**
	 * 按照印章当前圆心点位置进行盖章（授权密码不为空时先弹出授权密码输入框）
	 */
	public void signSealByLocation(final MuPDFView pdfView, final IPDFSeal seal, final Point moveLocation,
								   final String password, final IPDFSignListener listener){
		//判断当前PDF文档是否加密
		if (mCore.isEncryptedPDF()) {
			// The encrypted-file check runs first. clearSignData resets mIsSigning here, so the
			// caller can start a new draggable flow after this failure.
			clearSignData();
			listener.onSignFailed(new PDFException(1, "文档已加密无法盖章"));
			return;
		}
		//获取当前印章的证书信息
		try{
			// The seal must have a bound PDFCert. A null cert or any other IPDFCert type ends in
			// onSignFailed with code 1 through the catch below.
			IPDFCert cert = seal.getBindingCert();
			if(cert == null || !(cert instanceof PDFCert)) {
				throw new PDFException(1,"无法获取签章证书");
			}
			mCurrentCert = (PDFCert)cert;
			// Recomputed from the final drop point, because the overlay may have been dragged away
			// from where it opened.
			mCurrentSealPosition = getSealImageRect(pdfView, seal, moveLocation);
			//显示证书登录框
			mCurrentCert.showLoginDialog(mContext,"盖章 数字证书登录",false,true,false,password);
			// A non-empty password adds a second authorization dialog. A dialog result of 0
			// cancels without calling the listener. A null password makes equals throw
			// NullPointerException, and that is not caught here.
			if (!password.equals("")) {
				SignLoginDialog dialog = new SignLoginDialog(mContext, "请输入授权密码", password, null);
				dialog.showDialog();
				if (dialog.getDialogResult() == 0) {
					onSignCancel();
					return;
				}
			}
		}
		catch(PDFException e){
			// Error code 5 takes the cancel path: the overlay is hidden and state is cleared, with
			// no listener callback. Any other code clears state and reports the message wrapped as
			// code 1.
			if (5 == e.getErrorCode()) {
				onSignCancel();
			} else {
				clearSignData();
				listener.onSignFailed(new PDFException(1, e.getErrorMessage()));
			}
			return;
		}

		// cancel(true) asks the previous task to stop, and its own onCancelled then clears the
		// shared state.
		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		//新建盖章线程
		mSignTasker = new AsyncTask<Void, Void, PDFException>() {
			@Override
			protected PDFException doInBackground(Void... params) {
				try {
					//在线验证印章/印章保护期
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						//在线板走服务器
						int sealStatus = PDFApplication.getSealStatusInSealServer(seal);
						// Server edition (2). Only status 1 continues, after reloading the server
						// config and verifying the seal. Statuses 0, 2, 3, 4 and any other value
						// throw PDFException with code 3.
						if (0 == sealStatus ) {
							throw new PDFException(3, "签章服务器不存在该签章");
						}else if (1 == sealStatus) {
							FLog.d("签章状态可用");
							PDFApplication.getConfig().loadServerConfig();
							PDFApplication.verifySealInSealServer(seal.getSealBase64(),seal.getFormatType());
						}else if (2 == sealStatus) {
							FLog.d("签章状态已停用");
							throw new PDFException(3, "签章已停用，无法盖章");
						} else if (3 == sealStatus) {
							FLog.d("签章状态已废除");
							throw new PDFException(3, "签章已废除，无法盖章");
						} else if (4 == sealStatus) {
							FLog.d("签章未生效");
							throw new PDFException(3, "签章未生效，无法盖章");
						} else {
							FLog.d("签章状态未知");
							throw new PDFException(3, "签章状态未知，无法盖章");
						}
					} else {
						//单机版本走本地
						Date now = new Date();
						// Any other edition checks locally. The start date is always enforced. The
						// end date is enforced only when isVerifySealEndDate is true.
						if(now.getTime() < seal.getValidDataBegin().getTime()) {
							throw new PDFException(1, "签章未生效, 无法盖章");
						}
						if(PDFApplication.getConfig().isVerifySealEndDate() && (now.getTime() > seal.getValidDataEnd().getTime())){
							throw new PDFException(1, "签章已过期, 无法盖章");
						}
					}
					//判断PNG格式的印章是否含有ALPHA值
					byte[] data = seal.getPictureData();
					// Compares the first four bytes with the PNG signature. A PNG without an alpha
					// channel is rejected with code 4, and other formats skip this check. Data
					// shorter than four bytes throws ArrayIndexOutOfBoundsException, which the
					// outer catch reports as code 1.
					if (((data[0] & 0xFF) == 0x89) && ((data[1] & 0xFF) == 0x50) && ((data[2] & 0xFF) == 0x4E) && ((data[3] & 0xFF) == 0x47)) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (!bitmap.hasAlpha()) {
							throw new PDFException(4, "PNG格式印章图片没有Alpha信息，无法盖章");
						}
					}
					//创建临时文件
					tempFileCreate();
					// Cancellation is checked between each file step. A cancelled task stops
					// before the next write, and until tempFileReplace runs, only the .tmp copy
					// has been changed.
					if(isCancelled()) return null;
					//在指定位置插入图片，获取签名指纹
					int pageNo = pdfView.getCurrentPage();
   					// Converts the stored view rectangle into page coordinates for the current
   					// page.
   					RectF realRect = pdfView.getRealRect(mCurrentSealPosition);
					String digestTag = mCurrentCert.getDigestAlgorithm();
					// Writes the image into the .tmp copy and returns the digest to sign and the
					// byte range for the signature. The last argument is 2 when the cert's digest
					// algorithm is SM3 and 1 otherwise. The 0 before it is the auth type used for
					// seals.
					PDFSealSignInternal signInternal = mCore.insertSealImage(getTempFileName(), pageNo, realRect,
							seal.getPictureData(), 0, digestTag.equals("SM3") ? 2 : 1);
					Log.e("picture......",seal.getPictureData()+"");
					if (null == signInternal) {
						throw new PDFException(4, "写入签章图片失败");
					}
					if(isCancelled()) return null;

					//生成签名信息
					SealSigner signer = new SealSigner(mContext , seal, mCurrentCert);
					// The digest comes from insertSealImage, and the document name is the file
					// name without its directory.
					byte[] result = signer.generateSignature(getDocName(), signInternal.mDigest, seal.getSealBase64(),null);
					Log.e("picture++++++++",seal.getPictureData()+"");
					if (null == result) {
						throw new PDFException(4, "生成签名结果失败");
					}
					if(isCancelled()) return null;
					//写入签名结果
					boolean signSucc = mCore.insertSealSignature(getTempFileName(), signInternal.mByteRange, result);
					// The signature bytes are written into the byte range reserved by
					// insertSealImage, in the same .tmp file.
					if (!signSucc) {
						throw new PDFException(4, "写入签章签名结果失败");
					}
					if(isCancelled()) return null;

					//替换源文件
					tempFileReplace();
					//执行完正常盖章流程后，调用服务器记录日志
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						// The log request runs only after the original has been replaced. Any
						// failure is only logged, and the task still returns null, which means
						// success.
						try {
							PDFApplication.loginSealServer(mCurrentCert);
							LogRequest logRequest = new LogRequest();
							logRequest.setAppName(signer.mSignature.getAppName());
							logRequest.setAppVersion(signer.mSignature.getAppVersion());
							logRequest.setDocDigest(Base64.encode(signer.mSignature.getDigest()));
							logRequest.setDocName(signer.mSignature.getDocName());
							logRequest.setHostIp(signer.mSignature.getHostIp());
							logRequest.setHostMac(signer.mSignature.getHostMac());
							logRequest.setHostName(signer.mSignature.getComputerName());
							// Every log request sent from this class uses operation type 1.
							logRequest.setOpType("1");
							logRequest.setSealSN(seal.getSerialNumber());
							logRequest.setSealResult(Base64.encode(result));
							PDFApplication.sendLogToSealServer(mCurrentCert,logRequest);
						} catch (PDFException e) {
							e.printStackTrace();
							FLog.e("记录日志失败 " + e.getErrorMessage());
						} catch (Exception e) {
							e.printStackTrace();
							FLog.e("记录日志失败 " + e.getMessage());
						}
					}
				} catch (PDFException e) {
					// Checked failures return as they are, keeping their codes. Any other
					// exception is wrapped with code 1 and its message, so nothing escapes
					// doInBackground.
					return e;
				} catch (Exception e) {
					return new PDFException(1, "盖章发生异常:" + e.getMessage());
				}
				return null;
			}
			protected void onPreExecute() {
				FLog.d("开始在第%d页进行盖章", pdfView.getCurrentPage());
				listener.onSignPre();
			}
			protected void onPostExecute(PDFException result) {
				// A cancelled task only resets state. The listener hears nothing here, and cancel
				// callers such as onSignCancel report to their own callers.
				if (isCancelled()) {
					clearSignData();
					return;
				}
				if (result == null) {
					clearSignData();
					listener.onSignSuccess();
				} else {
					clearSignData();
					listener.onSignFailed(result);
				}
			}

			// Runs instead of onPostExecute after cancel(true), so state is cleared whichever way
			// the task ends.
			protected void onCancelled() {
				super.onCancelled();
				clearSignData();
			}
		};
		mSignTasker.execute();
	}


	/**
	 * Marks a flow as running without showing an overlay. Draggable calls are rejected until
	 * clearSignData runs.
	 */
	public void startSign(){
		mIsSigning=true;
	}

	public void startWrite(){
		mIsWriting=true;
	}


	/**
	 * 按照指定位置进行盖章
	 */
	public void signSealByRealLocation(final MuPDFView pdfView, final IPDFSeal seal, final Point realposition,
									   final String password, final IPDFSignListener listener){
		//判断当前PDF文档是否加密
		if (mCore.isEncryptedPDF()) {
			// None of this method's early failures calls clearSignData. mIsSigning keeps whatever
			// value it had.
			listener.onSignFailed(new PDFException(1, "文档已加密无法盖章"));
			return;
		}
		//获取当前印章的证书信息
		try{
			IPDFCert cert = seal.getBindingCert();
			if(cert == null || !(cert instanceof PDFCert)) {
				throw new PDFException(1,"无法获取签章证书");
			}
			// No view rectangle is stored. The page rectangle is built inside the task straight
			// from realposition.
			mCurrentCert = (PDFCert)cert;

			//显示证书登录框
			mCurrentCert.showLoginDialog(mContext,"盖章 数字证书登录",false,true,false,password);
		}
		catch(PDFException e){
			// Error code 5 hides the seal overlay and clears state, with no listener callback. The
			// login dialog gets the password argument, and no extra authorization dialog is shown.
			if (5 == e.getErrorCode()) {
				onSignCancel();
			} else {
				listener.onSignFailed(new PDFException(1, e.getErrorMessage()));
			}
			return;
		}

		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		//新建盖章线程
		mSignTasker = new AsyncTask<Void, Void, PDFException>() {
			@Override
			protected PDFException doInBackground(Void... params) {
				try {
					//在线验证印章/印章保护期
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						//在线板走服务器
						int sealStatus = PDFApplication.getSealStatusInSealServer(seal);
						if (0 == sealStatus ) {
							throw new PDFException(3, "签章服务器不存在该签章");
						}else if (1 == sealStatus) {
							FLog.d("签章状态可用");
							PDFApplication.getConfig().loadServerConfig();
							PDFApplication.verifySealInSealServer(seal.getSealBase64(),seal.getFormatType());
						}else if (2 == sealStatus) {
							FLog.d("签章状态已停用");
							throw new PDFException(3, "签章已停用，无法盖章");
						} else if (3 == sealStatus) {
							FLog.d("签章状态已废除");
							throw new PDFException(3, "签章已废除，无法盖章");
						} else if (4 == sealStatus) {
							FLog.d("签章未生效");
							throw new PDFException(3, "签章未生效，无法盖章");
						} else {
							FLog.d("签章状态未知");
							throw new PDFException(3, "签章状态未知，无法盖章");
						}
					} else {
						//单机版本走本地
						Date now = new Date();
						if(now.getTime() < seal.getValidDataBegin().getTime()) {
							throw new PDFException(1, "签章未生效, 无法盖章");
						}
						if(PDFApplication.getConfig().isVerifySealEndDate() && (now.getTime() > seal.getValidDataEnd().getTime())){
							throw new PDFException(1, "签章已过期, 无法盖章");
						}
					}
					//判断PNG格式的印章是否含有ALPHA值
					byte[] data = seal.getPictureData();
					if (((data[0] & 0xFF) == 0x89) && ((data[1] & 0xFF) == 0x50) && ((data[2] & 0xFF) == 0x4E) && ((data[3] & 0xFF) == 0x47)) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (!bitmap.hasAlpha()) {
							throw new PDFException(4, "PNG格式印章图片没有Alpha信息，无法盖章");
						}
					}
					//创建临时文件
					tempFileCreate();
					if(isCancelled()) return null;
					//在指定位置插入图片，获取签名指纹
					int pageNo = pdfView.getCurrentPage();
					// 以页面实际坐标为圆心计算印章区域（top 在上，取 y 加半高）
					RectF realRect = new RectF();
					PDFSeal pdfSeal = (PDFSeal) seal;
					// Size comes from the seal's width and height times 86.974/25.4. Example:
					// width and height 40 give 40*86.974/25.4 ≈ 136.967, so the half sizes are
					// about 68.48.
					float picWidth = pdfSeal.getWidth() * 86.974f / 25.4f;
					float picHeight = pdfSeal.getHeight() * 86.974f / 25.4f;
					float deltaWidth = picWidth / 2;
					float deltaHeight = picHeight / 2;
					// Example: a centre of (300,400) with 40x40 gives left 231.52, top 468.48,
					// right 368.48, bottom 331.52. Here top is greater than bottom.
					realRect.left = realposition.x - deltaWidth;
					realRect.top = realposition.y + deltaHeight;
					realRect.right = realposition.x + deltaWidth;
					realRect.bottom = realposition.y - deltaHeight;
					String digestTag = mCurrentCert.getDigestAlgorithm();
					// The rectangle is passed without getRealRect because realposition is already
					// in page coordinates.
					PDFSealSignInternal signInternal = mCore.insertSealImage(getTempFileName(), pageNo, realRect,
							seal.getPictureData(), 0, digestTag.equals("SM3") ? 2 : 1);
					if (null == signInternal) {
						throw new PDFException(4, "写入签章图片失败");
					}
					if(isCancelled()) return null;

					//生成签名信息
					SealSigner signer = new SealSigner(mContext , seal, mCurrentCert);
					byte[] result = signer.generateSignature(getDocName(), signInternal.mDigest, seal.getSealBase64(),null);
					if (null == result) {
						throw new PDFException(4, "生成签名结果失败");
					}
					if(isCancelled()) return null;
					//写入签名结果
					boolean signSucc = mCore.insertSealSignature(getTempFileName(), signInternal.mByteRange, result);
					if (!signSucc) {
						throw new PDFException(4, "写入签章签名结果失败");
					}
					if(isCancelled()) return null;

					//替换源文件
					tempFileReplace();
					//执行完正常盖章流程后，调用服务器记录日志
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						try {
							PDFApplication.loginSealServer(mCurrentCert);
							LogRequest logRequest = new LogRequest();
							logRequest.setAppName(signer.mSignature.getAppName());
							logRequest.setAppVersion(signer.mSignature.getAppVersion());
							logRequest.setDocDigest(Base64.encode(signer.mSignature.getDigest()));
							logRequest.setDocName(signer.mSignature.getDocName());
							logRequest.setHostIp(signer.mSignature.getHostIp());
							logRequest.setHostMac(signer.mSignature.getHostMac());
							logRequest.setHostName(signer.mSignature.getComputerName());
							logRequest.setOpType("1");
							logRequest.setSealSN(seal.getSerialNumber());
							logRequest.setSealResult(Base64.encode(result));
							PDFApplication.sendLogToSealServer(mCurrentCert,logRequest);
						} catch (PDFException e) {
							e.printStackTrace();
							FLog.e("记录日志失败 " + e.getErrorMessage());
						} catch (Exception e) {
							e.printStackTrace();
							FLog.e("记录日志失败 " + e.getMessage());
						}
					}
				} catch (PDFException e) {
					return e;
				} catch (Exception e) {
					return new PDFException(1, "盖章发生异常:" + e.getMessage());
				}
				return null;
			}
			protected void onPreExecute() {
				FLog.d("开始在第%d页进行盖章", pdfView.getCurrentPage());
				listener.onSignPre();
			}
			protected void onPostExecute(PDFException result) {
				if (isCancelled()) {
					clearSignData();
					return;
				}
				if (result == null) {
					clearSignData();
					listener.onSignSuccess();
				} else {
					clearSignData();
					listener.onSignFailed(result);
				}
			}

			protected void onCancelled() {
				super.onCancelled();
				clearSignData();
			}
		};
		mSignTasker.execute();
	}


	// 按照印章当前圆心点位置，进行签章操作（确定/取消/手机显示）
	public void signSealByLocation(final MuPDFView pdfView, final IPDFSeal seal, final Point moveLocation, final IPDFSignListener listener) {
		// 判断当前PDF文档是否加密（加密文档无法盖章）

		if (mCore.isEncryptedPDF()) {
			// Same early checks as the password overload. This overload has no extra authorization
			// dialog.
			clearSignData();
			listener.onSignFailed(new PDFException(1, "文档已加密无法盖章"));
			return;
		}

		// 获取有效的印章证书信息
		try {
			IPDFCert cert = seal.getBindingCert();
			if (cert == null || !(cert instanceof PDFCert)) {
				throw new PDFException(1, "无法获取签章证书");
			}
			mCurrentCert = (PDFCert) cert;
			// The view rectangle is stored before login, so a failed login still leaves it set
			// until clearSignData.
			mCurrentSealPosition = getSealImageRect(pdfView,seal, moveLocation);
            Log.e("!!!!!!!",mConfig.getPublicCertUnique()+"++"+mCurrentCert.getCertGivenName());
            // On a shared device, a cert whose given name matches the configured unique name logs
            // in silently with the configured password. Every other case shows the login dialog.
            if (mConfig.isPublicEquipment()){
                if (mConfig.getPublicCertUnique().equals(mCurrentCert.getCertGivenName())){
                    mCurrentCert.login(mConfig.getPublicPassword());
                }else {
                    mCurrentCert.showLoginDialog(mContext, "盖章 数字证书登录", false, true, "", "123456");
                }
            }else {
                // 显示证书登录框
                mCurrentCert.showLoginDialog(mContext, "盖章 数字证书登录", false, true, "", "123456");
            }
		} catch (PDFException e) {
            Log.e("eccccccc",e.getErrorMessage()+"");
			// Error code 5 also calls listener.onSignCancle, unlike the password overload, so the
			// caller learns the flow ended.
			if (5 == e.getErrorCode()) {
				onSignCancel();
				listener.onSignCancle();
			} else {
				clearSignData();
				listener.onSignFailed(new PDFException(1, e.getErrorMessage()));
			}
			return;
		}

        //判断前一线程是否完成
        if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		//创建新线程
		mSignTasker = new AsyncTask<Void, Void, PDFException>() {
			@Override
			protected PDFException doInBackground(Void... params) {
				try {
					//判断印章有效性(在线/单机)
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						// 在线板走服务器
						int sealStatus = PDFApplication.getSealStatusInSealServer(seal);
						if (0 == sealStatus ) {
							throw new PDFException(3, "签章服务器不存在该签章");
						}else if (1 == sealStatus) {
							FLog.d("签章状态可用");
							PDFApplication.getConfig().loadServerConfig();
							PDFApplication.verifySealInSealServer(seal.getSealBase64(),seal.getFormatType());
						}else if (2 == sealStatus) {
							FLog.d("签章状态已停用");
							throw new PDFException(3, "签章已停用，无法盖章");
						} else if (3 == sealStatus) {
							FLog.d("签章状态已废除");
							throw new PDFException(3, "签章已废除，无法盖章");
						} else if (4 == sealStatus) {
							FLog.d("签章未生效");
							throw new PDFException(3, "签章未生效，无法盖章");
						} else {
							FLog.d("签章状态未知");
							throw new PDFException(3, "签章状态未知，无法盖章");
						}
					} else {
						// 单机版本走本地
						Date now = new Date();
						if (now.getTime() < seal.getValidDataBegin().getTime()) {
							throw new PDFException(1, "签章未生效, 无法盖章");
						}
						if (PDFApplication.getConfig().isVerifySealEndDate()) {
							// The end date is checked only when isVerifySealEndDate is true, the
							// same rule as the other seal paths.
							if (now.getTime() > seal.getValidDataEnd().getTime()) {
								throw new PDFException(1, "签章已过期, 无法盖章");
							}
						}
					}
					// 判断PNG格式的印章是否含有ALPHA值
					byte[] data = seal.getPictureData();
					Log.e("picdata~~~~~",data+"");
					if (((data[0] & 0xFF) == 0x89) && ((data[1] & 0xFF) == 0x50) && ((data[2] & 0xFF) == 0x4E)&& ((data[3] & 0xFF) == 0x47)) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (!bitmap.hasAlpha()) {
							throw new PDFException(4, "PNG格式印章图片没有Alpha信息，无法盖章");
						}
					}
					// 创建临时文件
					tempFileCreate();
					if (isCancelled())
						return null;
					// 在指定位置插入图片，及获取签名指纹
					int pageNo = pdfView.getCurrentPage();
					// Same conversion and insert sequence as the password overload, reading
					// mCurrentSealPosition stored before the task started.
					RectF realRect = pdfView.getRealRect(mCurrentSealPosition);
					Log.e("realPosition", realRect+"");
					String digestTag = mCurrentCert.getDigestAlgorithm();
					PDFSealSignInternal signInternal = mCore.insertSealImage(getTempFileName(), pageNo, realRect,
							seal.getPictureData(), 0, digestTag.equals("SM3") ? 2 : 1);
					if (null == signInternal) {
						throw new PDFException(4, "写入签章图片失败");
					}
					if (isCancelled())
						return null;
					//生成签名信息
					SealSigner signer = new SealSigner(mContext,seal,mCurrentCert);
					byte[] result = signer.generateSignature(getDocName(), signInternal.mDigest, seal.getSealBase64(),null);
					if (null == result) {
						throw new PDFException(4, "生成签名结果失败");
					}
					if(isCancelled()) return null;
					// 在签名locations处，写入签章签名结果
					boolean signSucc = mCore.insertSealSignature(getTempFileName(), signInternal.mByteRange,
							result);
					if (!signSucc) {
						throw new PDFException(4, "写入签章签名结果失败");
					}
					if (isCancelled())
						return null;
					//替换源文件
					tempFileReplace();
					//执行完正常盖章流程后，调用服务器记录日志
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						try {
							PDFApplication.loginSealServer(mCurrentCert);
							LogRequest logRequest = new LogRequest();
							logRequest.setAppName(signer.mSignature.getAppName());
							logRequest.setAppVersion(signer.mSignature.getAppVersion());
							logRequest.setDocDigest(Base64.encode(signer.mSignature.getDigest()));
							logRequest.setDocName(signer.mSignature.getDocName());
							logRequest.setHostIp(signer.mSignature.getHostIp());
							logRequest.setHostMac(signer.mSignature.getHostMac());
							logRequest.setHostName(signer.mSignature.getComputerName());
							logRequest.setOpType("1");
							logRequest.setSealSN(seal.getSerialNumber());
							logRequest.setSealResult(Base64.encode(result));
							PDFApplication.sendLogToSealServer(mCurrentCert,logRequest);
						} catch (PDFException e) {
							e.printStackTrace();
							FLog.e("记录日志失败 " + e.getErrorMessage());
						} catch (Exception e) {
							e.printStackTrace();
							FLog.e("记录日志失败 " + e.getMessage());
						}
					}
				} catch (PDFException e) {
					return e;
				} catch (Exception e) {
					return new PDFException(1, "盖章发生异常:" + e.getMessage());
				}
				return null;
			}

			protected void onPreExecute() {
				FLog.d("开始在第%d页进行盖章", pdfView.getCurrentPage());
				listener.onSignPre();
			}

			protected void onPostExecute(PDFException result) {
				if (isCancelled()) {
					clearSignData();
					return;
				}
				if (result == null) {
					clearSignData();
					listener.onSignSuccess();
				} else {
					clearSignData();
					listener.onSignFailed(result);
				}
			}

			protected void onCancelled() {
				super.onCancelled();
				clearSignData();
			}
		};
		mSignTasker.execute();
	}


	/**启动手写签批流程**/
	public void signSealTextByDraggable(final MuPDFView pdfView, PDFCert cert,final View okView,View cancelView,Bitmap bitmap,
								final Point point,final String authId,final String apiUrl,final IPDFSignListener listener){
		// Checks mIsSigning but never sets it. Text flows therefore never block a later draggable
		// flow through this flag.
		mSignListener = listener;
		if (mIsSigning) {
			mSignListener.onSignFailed(new PDFException(1, "不能终止正在盖章的操作"));

			return;
		}

		// 显示盖章位置框图
		String signType = "签 批（文字可以拖动到任意想签批的位置）";
		Point newPoint = point;
		if (point == null) {
			// With no start point, the text overlay opens at half the page width and one third of
			// its height. Example: a page of 800x1200 gives (400,400).
			newPoint = new Point(pdfView.getPageSize().x/2,pdfView.getPageSize().y/3);
		}
		// The overlay rectangle is the bitmap's own pixel size centred on the start point.
		RectF sealRect = getSealImageRect(bitmap, newPoint);
		mSealSignTextView.show(sealRect, newPoint, signType,cert,okView,cancelView,bitmap,new SealSignTextView.OnMenuClickListener() {
			@Override
			public void onClickOK(PDFSign sign, PDFCert cert, Point moveLocation) {
				// The overlay's OK supplies the PDFSign and the final point. The authId and apiUrl
				// captured here go on to the certificate login.
				signTextByLocation(pdfView, sign,moveLocation,authId,apiUrl,listener);
			}

			@Override
			public void onClickCancel() {
				Intent intent=new Intent();
				intent.setAction("com.change");
				mContext.sendBroadcast(intent);
				// onTextCancel hides the text overlay rather than the seal overlay.
				onTextCancel();
			}

			@Override
			public void showWaitDlg(String msg) {

			}

			@Override
			public void hideWaitDlg() {

			}

		});
	}

	/**图片形式的签名**/
	public void signTextByLocation(final MuPDFView pdfView, final PDFSign signinfo, final Point moveLocation,
								   final String authId,final String apiUrl,final IPDFSignListener listener){
		//判断当前PDF文档是否加密
		if (mCore.isEncryptedPDF()) {
			listener.onSignFailed(new PDFException(1, "文档已加密无法盖章"));
			return;
		}
		// An auth type of 0 is rejected. Any other value goes on to insertSealImage, where seal
		// paths always pass 0.
		if (signinfo == null || signinfo.getAuthType() == 0) {
			listener.onSignFailed(new PDFException(1, "签批参数错误"));
			return;
		}
		msigninfo = signinfo;
		//获取当前印章的证书信息
		try{
			IPDFCert cert = signinfo.getCert();
			if(cert == null || !(cert instanceof PDFCert)) {
				throw new PDFException(1,"无法获取签名证书");
			}
			mCurrentCert = (PDFCert)cert;
			// Size is width and height times 86.974/25.4, centred on the point in view
			// coordinates. Example: width 20 gives 20*86.974/25.4 ≈ 68.484, so the half width is
			// about 34.24.
			float picWidth=signinfo.getWidth() * 86.974f/25.4f;
			float picHeight=signinfo.getHeight() * 86.974f/25.4f;
			float deltaWidth = picWidth / 2;
			float deltaHeight = picHeight / 2;
			mCurrentSealPosition = new RectF(
					moveLocation.x - deltaWidth,
					moveLocation.y - deltaHeight,
					moveLocation.x + deltaWidth,
					moveLocation.y + deltaHeight);

			// The login uses the authId and apiUrl from signSealTextByDraggable.
			mCurrentCert.showLoginDialog(mContext,"签名 数字证书登录",false,true,authId,apiUrl);
		} catch(PDFException e) {
			// Error code 5 hides the seal overlay and clears state, then calls
			// listener.onSignCancle. Other failures are reported without clearing state.
			if (5 == e.getErrorCode()) {
				onSignCancel();
				listener.onSignCancle();
			} else {
				listener.onSignFailed(new PDFException(1, e.getErrorMessage()));
			}
			return;
		}

		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		mSignTasker = new AsyncTask<Void, Void, PDFException>() {
			@Override
			protected PDFException doInBackground(Void... params) {
				try {
					// The server edition only reloads its config here. There is no seal status
					// check on this path.
					if (2== PDFApplication.getConfig().getSealEdition()) {
						PDFApplication.getConfig().loadServerConfig();
					}

					Date now = new Date();
					// Validity comes from the signing cert's notBefore and notAfter dates rather
					// than from seal dates. The end date is checked only when isVerifySealEndDate
					// is true.
					if (now.getTime() < mCurrentCert.getSignCert().getNotBefore().getTime()) {
						throw new PDFException(1, "证书未生效, 无法签批");
					}
					if (PDFApplication.getConfig().isVerifySealEndDate()) {
						if (now.getTime() > mCurrentCert.getSignCert().getNotAfter().getTime()) {
							throw new PDFException(1, "证书已过期, 无法签批");
						}
					}
					//判断PNG格式的印章是否含有ALPHA值
					byte[] data = org2.bouncycastle.util.encoders.Base64.decode(signinfo.getPicture().getBytes());
					// The picture is Base64 text decoded with the Bouncy Castle encoder. The
					// decoded bytes are both checked and inserted.
					if(((data[0] & 0xFF) == 0x89) && ((data[1] & 0xFF) == 0x50) &&
							((data[2] & 0xFF) == 0x4E) && ((data[3] & 0xFF) == 0x47) ){
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (!bitmap.hasAlpha()) {
							throw new PDFException(4, "PNG格式印章图片没有Alpha信息，无法签批");
						}
					}
					//创建临时文件
					tempFileCreate();
					if(isCancelled()) return null;

					//在指定位置插入图片，获取签名指纹
					int pageNo = pdfView.getCurrentPage();

					RectF realRect = pdfView.getRealRect(mCurrentSealPosition);
					String digestTag = mCurrentCert.getDigestAlgorithm();
					// The inserted image is the decoded picture, tagged with the signature's auth
					// type instead of 0.
					PDFSealSignInternal signInternal = mCore.insertSealImage(getTempFileName(), pageNo, realRect, data,
							msigninfo.getAuthType(),digestTag.equals("SM3") ? 2 : 1);
					if (null == signInternal) {
						throw new PDFException(4, "写入签章图片失败");
					}
					if(isCancelled()) return null;
					//生成签名信息
					SealSigner signer = new SealSigner(mContext ,null, mCurrentCert);
					// No seal is passed. SealSigner receives the PDFSign instead, and there is no
					// server log step afterwards.
					byte[] result = signer.generateSignature(getDocName(),signInternal.mDigest,null, signinfo);

					if (null == result) {
						throw new PDFException(4, "生成签名结果失败");
					}
					if(isCancelled()) return null;
					//写入签名结果
					boolean signSucc = mCore.insertSealSignature(getTempFileName(), signInternal.mByteRange, result);
					if (!signSucc) {
						throw new PDFException(4, "写入签章签名结果失败");
					}
					if(isCancelled()) return null;

					//替换源文件
					tempFileReplace();

				} catch (PDFException e) {
					return e;
				} catch (Exception e) {
					return new PDFException(1, "盖章发生异常:" + e.getMessage());
				}
				return null;
			}
			protected void onPreExecute() {
				FLog.d("开始在第%d页进行盖章", pdfView.getCurrentPage());
				listener.onSignPre();
			}
			protected void onPostExecute(PDFException result) {
				if (isCancelled()) {
					clearSignData();
					return;
				}
				if (result == null) {
					clearSignData();
					listener.onSignSuccess();
				} else {
					clearSignData();
					listener.onSignFailed(result);
				}
				// Requests a garbage collection after each image signing, on both completion and
				// cancel.
				System.gc();
			}
			protected void onCancelled() {
				super.onCancelled();
				clearSignData();
				System.gc();
			}
		};
		mSignTasker.execute();
	}

	// 图片形式的签批
	public void signByLocation(final MuPDFView pdfView, final PDFSign signinfo, final Point moveLocation,
							   final IPDFSignListener listener) {
		// 判断当前PDF文档是否加密
		if (mCore.isEncryptedPDF()) {
			// Same sequence as signTextByLocation. Early failures here do not clear state either.
			listener.onSignFailed(new PDFException(1, "文档已加密无法盖章"));
			return;
		}
		if (signinfo == null || signinfo.getAuthType() == 0) {
			listener.onSignFailed(new PDFException(1, "签批参数错误"));
			return;
		}
		msigninfo = signinfo;
		// 获取当前印章的证书信息
		try {
			IPDFCert cert = signinfo.getCert();
			if (cert == null || !(cert instanceof PDFCert)) {
				throw new PDFException(1, "无法获取签名证书");
			}
			mCurrentCert = (PDFCert) cert;
			float picWidth = signinfo.getWidth() * 86.974f / 25.4f;
			float picHeight = signinfo.getHeight() * 86.974f / 25.4f;
			float deltaWidth = picWidth / 2;
			float deltaHeight = picHeight / 2;
			mCurrentSealPosition = new RectF(moveLocation.x - deltaWidth, moveLocation.y - deltaHeight,
					moveLocation.x + deltaWidth, moveLocation.y + deltaHeight);
			Log.e("seallocation~~~~", mCurrentSealPosition+"");
			// 显示证书登录框
			mCurrentCert.showLoginDialog(mContext, "签名 数字证书登录", false, true, false, "123456");
		} catch (PDFException e) {
			// Error code 5 hides the seal overlay and clears state without calling the listener.
			if (5 == e.getErrorCode()) {
				onSignCancel();
			} else {
				listener.onSignFailed(new PDFException(1, e.getErrorMessage()));
			}
			return;
		}

		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		mSignTasker = new AsyncTask<Void, Void, PDFException>() {
			@Override
			protected PDFException doInBackground(Void... params) {
				try {
					// 判断是否联网版本
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						PDFApplication.getConfig().loadServerConfig();
					}
					Date now = new Date();
					if (now.getTime() < mCurrentCert.getSignCert().getNotBefore().getTime()) {
						throw new PDFException(1, "证书未生效, 无法签批");
					}
					if (PDFApplication.getConfig().isVerifySealEndDate()) {
						if (now.getTime() > mCurrentCert.getSignCert().getNotAfter().getTime()) {
							throw new PDFException(1, "证书已过期, 无法签批");
						}
					}
					// 判断PNG格式的印章是否含有ALPHA值
					byte[] data = org2.bouncycastle.util.encoders.Base64.decode(signinfo.getPicture().getBytes());
					if (((data[0] & 0xFF) == 0x89) && ((data[1] & 0xFF) == 0x50) && ((data[2] & 0xFF) == 0x4E)&& ((data[3] & 0xFF) == 0x47)) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (!bitmap.hasAlpha()) {
							throw new PDFException(4, "PNG格式印章图片没有Alpha信息，无法签批");
						}
					}
					// 创建临时文件
					tempFileCreate();
					if (isCancelled())
						return null;

					// 在指定位置插入图片，获取签名指纹
					int pageNo = pdfView.getCurrentPage();
					// Uses getRealRectTemp rather than getRealRect, so the page rectangle comes
					// from that other conversion.
					RectF realRect = pdfView.getRealRectTemp(mCurrentSealPosition);
					String digestTag = mCurrentCert.getDigestAlgorithm();
					Log.e("realposition!!!!!!!!", realRect+"");
					PDFSealSignInternal signInternal = mCore.insertSealImage(getTempFileName(), pageNo, realRect, data,
							msigninfo.getAuthType(), digestTag.equals("SM3") ? 2 : 1);
					if (null == signInternal) {
						throw new PDFException(4, "写入签章图片失败");
					}
					if (isCancelled())
						return null;
					// 生成签名信息
					SealSigner signer = new SealSigner(mContext, null, mCurrentCert);
					byte[] result = signer.generateSignature(getDocName(), signInternal.mDigest, null, signinfo);
					if (null == result) {
						throw new PDFException(4, "生成签名结果失败");
					}
					if (isCancelled())
						return null;
					// 写入签名结果
					boolean signSucc = mCore.insertSealSignature(getTempFileName(), signInternal.mByteRange, result);
					if (!signSucc) {
						throw new PDFException(4, "写入签章签名结果失败");
					}
					if (isCancelled())
						return null;
					// 替换源文件
					tempFileReplace();

				} catch (PDFException e) {
					return e;
				} catch (Exception e) {
					return new PDFException(1, "盖章发生异常:" + e.getMessage());
				}
				return null;
			}

			protected void onPreExecute() {
				FLog.d("开始在第%d页进行盖章", pdfView.getCurrentPage());
				listener.onSignPre();
			}
			protected void onPostExecute(PDFException result) {
				if (isCancelled()) {
					clearSignData();
					return;
				}
				if (result == null) {
					clearSignData();
					listener.onSignSuccess();
				} else {
					clearSignData();
					listener.onSignFailed(result);
				}
				System.gc();
			}

			protected void onCancelled() {
				super.onCancelled();
				clearSignData();
				System.gc();
			}
		};
		mSignTasker.execute();
	}

	/**canvas签批盖章调用的方法**/
	public void signByDragLocation(final MuPDFView pdfView, final PDFSign signinfo, final Point moveLocation,
							   final IPDFSignListener listener) {
		// 判断当前PDF文档是否加密
		if (mCore.isEncryptedPDF()) {
			// Early failures clear state here, because signSealByDraggable's bitmap overload set
			// mIsSigning before calling this.
			clearSignData();
			listener.onSignFailed(new PDFException(1, "文档已加密无法盖章"));
			return;
		}
		if (signinfo == null || signinfo.getAuthType() == 0) {
			clearSignData();
			listener.onSignFailed(new PDFException(1, "签批参数错误"));
			return;
		}
		msigninfo = signinfo;
		// 获取当前印章的证书信息
		try {
			IPDFCert cert = signinfo.getCert();
			if (cert == null || !(cert instanceof PDFCert)) {
				throw new PDFException(1, "无法获取签名证书");
			}
			mCurrentCert = (PDFCert) cert;
			float picWidth = signinfo.getWidth() * 86.974f / 25.4f;
			float picHeight = signinfo.getHeight() * 86.974f / 25.4f;
			float deltaWidth = picWidth / 2;
			float deltaHeight = picHeight / 2;
			mCurrentSealPosition = new RectF(moveLocation.x - deltaWidth, moveLocation.y - deltaHeight,
					moveLocation.x + deltaWidth, moveLocation.y + deltaHeight);
			Log.e("seallocation~~~~", mCurrentSealPosition+"");
			// 显示证书登录框
			mCurrentCert.showLoginDialog(mContext, "签名 数字证书登录", false, true, false, "123456");
		} catch (PDFException e) {
			// Error code 5 takes the quiet cancel path. Other login failures clear state and
			// report the message wrapped as code 1.
			if (5 == e.getErrorCode()) {
				onSignCancel();
			} else {
				clearSignData();
				listener.onSignFailed(new PDFException(1, e.getErrorMessage()));
			}
			return;
		}

		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		mSignTasker = new AsyncTask<Void, Void, PDFException>() {
			@Override
			protected PDFException doInBackground(Void... params) {
				try {
					// 判断是否联网版本
					if (2 == PDFApplication.getConfig().getSealEdition()) {
						PDFApplication.getConfig().loadServerConfig();
					}
					Date now = new Date();
					if (now.getTime() < mCurrentCert.getSignCert().getNotBefore().getTime()) {
						throw new PDFException(1, "证书未生效, 无法签批");
					}
					if (PDFApplication.getConfig().isVerifySealEndDate()) {
						if (now.getTime() > mCurrentCert.getSignCert().getNotAfter().getTime()) {
							throw new PDFException(1, "证书已过期, 无法签批");
						}
					}
					// 判断PNG格式的印章是否含有ALPHA值
					byte[] data = org2.bouncycastle.util.encoders.Base64.decode(signinfo.getPicture().getBytes());
					if (((data[0] & 0xFF) == 0x89) && ((data[1] & 0xFF) == 0x50) && ((data[2] & 0xFF) == 0x4E)&& ((data[3] & 0xFF) == 0x47)) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (!bitmap.hasAlpha()) {
							throw new PDFException(4, "PNG格式印章图片没有Alpha信息，无法签批");
						}
					}
					// 创建临时文件
					tempFileCreate();
					if (isCancelled())
						return null;

					// 在指定位置插入图片，获取签名指纹
					int pageNo = pdfView.getCurrentPage();
					// Uses getRealRect, like the seal paths, unlike signByLocation.
					RectF realRect = pdfView.getRealRect(mCurrentSealPosition);
					String digestTag = mCurrentCert.getDigestAlgorithm();
					Log.e("realposition!!!!!!!!", realRect+"");
					PDFSealSignInternal signInternal = mCore.insertSealImage(getTempFileName(), pageNo, realRect, data,
							msigninfo.getAuthType(), digestTag.equals("SM3") ? 2 : 1);
					if (null == signInternal) {
						throw new PDFException(4, "写入签章图片失败");
					}
					if (isCancelled())
						return null;
					// 生成签名信息
					SealSigner signer = new SealSigner(mContext, null, mCurrentCert);
					byte[] result = signer.generateSignature(getDocName(), signInternal.mDigest, null, signinfo);
					if (null == result) {
						throw new PDFException(4, "生成签名结果失败");
					}
					if (isCancelled())
						return null;
					// 写入签名结果
					boolean signSucc = mCore.insertSealSignature(getTempFileName(), signInternal.mByteRange, result);
					if (!signSucc) {
						throw new PDFException(4, "写入签章签名结果失败");
					}
					if (isCancelled())
						return null;
					// 替换源文件
					tempFileReplace();

				} catch (PDFException e) {
					return e;
				} catch (Exception e) {
					return new PDFException(1, "盖章发生异常:" + e.getMessage());
				}
				return null;
			}

			protected void onPreExecute() {
				FLog.d("开始在第%d页进行盖章", pdfView.getCurrentPage());
				listener.onSignPre();
			}
			protected void onPostExecute(PDFException result) {
				if (isCancelled()) {
					clearSignData();
					return;
				}
				if (result == null) {
					clearSignData();
					listener.onSignSuccess();
				} else {
					clearSignData();
					listener.onSignFailed(result);
				}
				System.gc();
			}

			protected void onCancelled() {
				super.onCancelled();
				clearSignData();
				System.gc();
			}
		};
		mSignTasker.execute();
	}

	/** 停止正在盖章的流程，注意是全局中断 **/
	public void stopSignature() {
		// Cancels any running task, then hides both overlays. It affects every flow, not only the
		// one that is showing.
		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		mSealSignView.hidden();
		mSealSignTextView.hidden();
		// Sets the static cancle flag on FingerprintHelper as part of the global stop.
		FingerprintHelper.cancle=true;
		clearSignData();
	}

	
	// 取消盖章流程
	public void onSignCancel() {
		// Hides only the seal overlay. The text overlay is handled by onTextCancel.
		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		mSealSignView.hidden();
		clearSignData();
	}

	//取消手写签名流程
	public void onTextCancel(){
		if (mSignTasker != null) {
			mSignTasker.cancel(true);
			mSignTasker = null;
		}
		mSealSignTextView.hidden();
		clearSignData();
	}
	
	
	/**
	 * 清理相关变量的工作
	 */
	private void clearSignData() {
		// Leaves mSignListener, msigninfo and mSignTasker as they are. A later flow overwrites
		// them before use.
		mCurrentPdfView = null;
		mCurrentSealInfo = null;
		mCurrentSealPosition = null;
		mCurrentCert = null;
		mIsSigning = false;
		mIsWriting= false;
	}
	
	
	/**
	 * 获取指定盖章文件的文件名（不含路径）
	 */
	private String getDocName() {
		String docName;
		// Example: dir/a.pdf gives a.pdf. A name with no slash is returned whole.
		int pos = mFileName.lastIndexOf('/');
		if (pos == -1) {
			docName = mFileName;
		} else {
			docName = mFileName.substring(pos + 1);
		}
		return new String(docName);
	}
	
	/**
	 * 获取临时文件的文件名（包含绝对路径）
	 */
	private String getTempFileName() {
		// Example: dir/a.pdf gives dir/a.pdf.tmp, in the same directory, so a later rename stays
		// within one folder.
		return mFileName + ".tmp";
	}

	
	/**
	 * 创建文档副本的工作：在指定目录下创建名称为getTempFileName()的临时文件
	 */
	private void tempFileCreate() throws PDFException {
		File src = new File(mFileName);
		File dst = new File(getTempFileName());
		// The source must exist and be readable, or code 2 is thrown before anything is written.
		if (!src.exists() || !src.canRead()) {
			throw new PDFException(2, "文件状态不正确, 无法创建临时文件");
		}
		// A leftover temp file from an earlier run is deleted first. If that delete fails, the
		// step fails with code 2.
		if (dst.exists()) {
			if (true != dst.delete()) {
				throw new PDFException(2, "删除已存在的临时文件失败");
			}
		}
		try {
			InputStream src_is = new FileInputStream(src);
			FileOutputStream dst_os = new FileOutputStream(dst);
			// Copies in 1024-byte chunks until read returns -1. Any exception during the copy
			// becomes code 2 with its message.
			byte[] buf = new byte[1024];
			int readCount = 0;
			while((readCount = src_is.read(buf)) != -1) {
				dst_os.write(buf, 0, readCount);
			}
			dst_os.flush();
			dst_os.close();
			src_is.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PDFException(2, "创建临时文件失败" + e.getMessage());
		} 
		FLog.d("创建签名临时文件%s", getTempFileName());
	}
	
	
	/**
	 * 执行临时文件替换源文件（带签名）的工作
	 */
	private void tempFileReplace() throws PDFException {
		File ori = new File(mFileName);
		// The original is deleted before the rename. If renameTo then fails, code 2 is thrown and
		// the document exists only as the .tmp file.
		if (ori.exists()) {
			if (true != ori.delete()) {
				throw new PDFException(2, "删除原文件失败");
			}
		}
		File src = new File(getTempFileName());
		File dst = new File(mFileName);
		if (true != src.renameTo(dst)) {
			throw new PDFException(2, "重命名文件失败");
		}
		FLog.d("替换签名文件成功");
	}
	
	
	/**
	 * 删除临时文件的工作
	 */
	private void tempFileClear() {
		File tmp = new File(getTempFileName());
		// The result of delete is ignored, so this never reports a failure.
		if (tmp.exists()) {
			tmp.delete();
		}
	}
}
