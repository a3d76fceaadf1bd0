/*
 * Reads and changes the PDF with Apache PDFBox in Java and draws no pages, whereas MuPDF's core
 * wraps the native MuPDF library, which also renders them.
 */
package com.artifex.mupdf;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quasadex.pdf.seal.sign.PDFSealSignInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

/**
 * Stand-in for the MuPDF document core, on Apache PDFBox: open, page count and size, outline,
 * seal images in signature fields (each an incremental update whose byte range is digested),
 * writing the signature into its field, listing the signatures with their page and place, and
 * removing the last one by cutting the document back to the revision before it. Coordinates are
 * PDF points, origin at the top left of the page.
 */
public class MuPDFCore {
	/** 签名域属性: 授权类型(0 印章, 其他 签名) */
	private static final COSName AUTH_TYPE = COSName.getPDFName("AuthType");

	private final String mPath;
	private PDDocument mDoc;
	private boolean mNeedsPassword;

	public MuPDFCore(String path) throws IOException {
		mPath = path;
		// A document that needs a password is left unopened here, so mDoc stays null, and this
		// stub has no call that takes the password. MuPDF's core opens such a document and unlocks
		// it through authenticatePassword.
		try {
			mDoc = PDDocument.load(new File(path));
		} catch (InvalidPasswordException e) {
			mNeedsPassword = true;
		}
	}

	public boolean needsPassword() {
		return mNeedsPassword;
	}

	public boolean isEncryptedPDF() {
		return mNeedsPassword || mDoc.isEncrypted();
	}

	public int countPages() {
		return mDoc.getNumberOfPages();
	}

	public PointF getPageSize(int page) {
		PDRectangle box = mDoc.getPage(page).getCropBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	public OutlineItem[] getOutline() {
		if (mDoc.getDocumentCatalog().getDocumentOutline() == null) {
			return null;
		}
		List<OutlineItem> items = new ArrayList<OutlineItem>();
		addOutline(items, mDoc.getDocumentCatalog().getDocumentOutline(), 0);
		return items.toArray(new OutlineItem[0]);
	}

	private void addOutline(List<OutlineItem> items, PDOutlineNode node, int level) {
		for (PDOutlineItem item : node.children()) {
			int page = -1;
			try {
				PDPage target = item.findDestinationPage(mDoc);
				page = target == null ? -1 : mDoc.getPages().indexOf(target);
			} catch (IOException e) {
				// 目标页无法解析时页码为 -1
			}
			items.add(new OutlineItem(level, item.getTitle(), page));
			addOutline(items, item, level + 1);
		}
	}

	public void onDestroy() {
		try {
			if (mDoc != null) {
				mDoc.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mDoc = null;
	}

	/**
	 * 在文档副本 tmp 的 page 页 rect 处加入带签章图片的签名域, 签名内容预留为空
	 *
	 * @param digestType 1 SHA1, 2 SM3
	 * @return 签名范围及其摘要, 失败时为 null
	 */
	public PDFSealSignInternal insertSealImage(String tmp, int page, RectF rect, byte[] img, int authType, int digestType) {
		PDDocument doc = null;
		try {
			doc = PDDocument.load(new File(tmp));
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(authType == 0 ? COSName.getPDFName("GB.SESeal") : PDSignature.SUBFILTER_ADBE_PKCS7_SHA1);
			signature.setSignDate(Calendar.getInstance());
			signature.getCOSObject().setInt(AUTH_TYPE, authType);
			SignatureOptions options = new SignatureOptions();
			options.setPreferredSignatureSize(img.length + 32768);
			options.setPage(page);
			doc.addSignature(signature, options);

			PDPage pdPage = doc.getPage(page);
			float pageHeight = pdPage.getCropBox().getHeight();
			PDRectangle area = new PDRectangle(rect.left, pageHeight - rect.bottom, rect.width(), rect.height());
			PDSignatureField field = (PDSignatureField) doc.getDocumentCatalog().getAcroForm().getFields()
					.get(doc.getDocumentCatalog().getAcroForm().getFields().size() - 1);
			PDAnnotationWidget widget = field.getWidgets().get(0);
			widget.setRectangle(area);
			widget.setPrinted(true);
			PDAppearanceStream appearance = new PDAppearanceStream(doc);
			appearance.setBBox(new PDRectangle(area.getWidth(), area.getHeight()));
			appearance.setResources(new PDResources());
			PDPageContentStream content = new PDPageContentStream(doc, appearance);
			content.drawImage(PDImageXObject.createFromByteArray(doc, img, "seal"), 0, 0, area.getWidth(), area.getHeight());
			content.close();
			PDAppearanceDictionary appearances = new PDAppearanceDictionary();
			appearances.setNormalAppearance(appearance);
			widget.setAppearance(appearances);
			pdPage.getCOSObject().setNeedToBeUpdated(true);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ExternalSigningSupport external = doc.saveIncrementalForExternalSigning(out);
			byte[] digest = digest(external.getContent(), digestType == 2 ? "SM3" : "SHA-1");
			external.setSignature(new byte[0]);
			doc.close();
			doc = null;
			java.io.FileOutputStream file = new java.io.FileOutputStream(tmp);
			file.write(out.toByteArray());
			file.close();
			options.close();
			return new PDFSealSignInternal(digest, signature.getByteRange());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (doc != null) {
					doc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static byte[] digest(InputStream content, String algorithm) throws Exception {
		MessageDigest md = MessageDigest.getInstance(algorithm, "BC");
		md.update(IOUtils.toByteArray(content));
		return md.digest();
	}

	/** 把签名结果写入 insertSealImage 预留的签名内容(ByteRange 之间的十六进制串) */
	public boolean insertSealSignature(String tmp, int[] byteRange, byte[] signature) {
		StringBuilder hex = new StringBuilder();
		for (byte b : signature) {
			hex.append(String.format("%02X", b));
		}
		if (hex.length() > byteRange[2] - byteRange[1] - 2) {
			return false;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(tmp, "rw");
			file.seek(byteRange[1] + 1);
			file.write(hex.toString().getBytes("US-ASCII"));
			file.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 文档中的签名, 按签署先后排列 */
	public List<SignatureInfo> getSignatures() {
		List<SignatureInfo> list = new ArrayList<SignatureInfo>();
		try {
			byte[] file = IOUtils.toByteArray(new java.io.FileInputStream(mPath));
			int[] pageIndex = new int[countPages()];
			for (PDSignature signature : mDoc.getSignatureDictionaries()) {
				SignatureInfo info = new SignatureInfo();
				info.byteRange = signature.getByteRange();
				info.contents = signature.getContents(file);
				info.signedContent = signature.getSignedContent(file);
				info.authType = signature.getCOSObject().getInt(AUTH_TYPE, 0);
				info.page = pageOf(signature, info);
				info.index = info.page < 0 ? 0 : pageIndex[info.page]++;
				list.add(info);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		java.util.Collections.sort(list, new java.util.Comparator<SignatureInfo>() {
			@Override
			public int compare(SignatureInfo a, SignatureInfo b) {
				return a.byteRange[2] - b.byteRange[2];
			}
		});
		return list;
	}

	private int pageOf(PDSignature signature, SignatureInfo info) throws IOException {
		for (int i = 0; i < countPages(); i++) {
			for (PDAnnotation annotation : mDoc.getPage(i).getAnnotations()) {
				if (annotation.getCOSObject().getDictionaryObject(COSName.V) == signature.getCOSObject()) {
					PDRectangle r = annotation.getRectangle();
					float height = mDoc.getPage(i).getCropBox().getHeight();
					info.rect = new RectF(r.getLowerLeftX(), height - r.getUpperRightY(), r.getUpperRightX(), height - r.getLowerLeftY());
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 撤销 page 页第 index 个签名, 它须是文档的最后一个签名: 文档截回到该签名之前的版本
	 */
	public boolean deleteSealAnnot(int page, int index) {
		List<SignatureInfo> signatures = getSignatures();
		if (signatures.isEmpty()) {
			return false;
		}
		SignatureInfo last = signatures.get(signatures.size() - 1);
		if (last.page != page || last.index != index) {
			return false;
		}
		try {
			byte[] file = IOUtils.toByteArray(new java.io.FileInputStream(mPath));
			String text = new String(file, 0, last.byteRange[1], "ISO-8859-1");
			int eof = text.lastIndexOf("%%EOF");
			if (eof < 0) {
				return false;
			}
			int end = eof + 5;
			if (end < file.length && file[end] == '\r') {
				end++;
			}
			if (end < file.length && file[end] == '\n') {
				end++;
			}
			mDoc.close();
			RandomAccessFile out = new RandomAccessFile(mPath, "rw");
			out.setLength(end);
			out.close();
			mDoc = PDDocument.load(new File(mPath));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 文档中的一个签名 */
	public static class SignatureInfo {
		public int page;
		public int index;
		public int authType;
		/** 签章在页面上的位置 */
		public RectF rect;
		public int[] byteRange;
		/** 签名结果 */
		public byte[] contents;
		/** 签名范围的内容 */
		public byte[] signedContent;
	}
}
