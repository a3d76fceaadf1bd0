/*
 * Exercises PDFViewActivity against the stub seal server. Each setUp writes a key store with a new
 * certificate and points the seal server URL at the stub. It then reloads the seal and certificate
 * providers and saves a blank two-page PDF. createSeal registers a seal picture for a certificate
 * through GetSealByCert and returns its serial number, which keys the seal in SealHandler.SEALS.
 * open starts the screen on the file. stamp picks the newest seal in the picker and confirms it.
 * tapSeal taps the middle of the shown page and picks verify or revoke from the seal menu.
 */
package com.pelverix.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.MuPDFCore;
import com.eldero.android.Wait;
import com.eldero.stub.SealHandler;
import com.eldero.stub.StubServer;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.ui.PDFViewActivity;
import com.pelverix.pdf.reader.util.GetSealByCert;
import com.quasadex.base.ConfigManager;
import com.quasadex.pdf.seal.IPDFConfig;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFView;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.seseal.gm.signature.parse.GMSignaturePerser;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.TestKeyStores;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The PDF screen: seals picked in the seal picker are stamped through PDFView, verified and revoked by a tap; read-only mode. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {
    /**
     * The signing certificate of provider 0. createSeal binds seals to its Base64 form.
     */
    private Cert cert;
    /**
     * Rewritten by every setUp, and by the encryption test, before the screen opens it.
     */
    private File pdf;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        KeyPair key = TestKeyStores.keyPair(false);
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen/wang.keystore");
        // System.nanoTime makes each test's certificate subject distinct. stamp logs in with the
        // same password, 123456.
        TestKeyStores.bks(store, "123456", key, TestKeyStores.cert(key, "C=CN,GIVENNAME=王五" + System.nanoTime() + ",CN=王五", KeyUsage.digitalSignature));
        new ConfigManager(RuntimeEnvironment.getApplication()).setLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL, "http://127.0.0.1:" + StubServer.PORT + "/seal");
        // Reset before getSignCert, so that provider 0 reads the key store just written.
        PDFApplication.resetSealProviderManager();
        cert = PDFApplication.getCertProviderManager().getSignCert(0);
        PDFApplication.loadCerts();
        pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contract.pdf");
        // Two blank pages let the tests stamp and tap on page 1 and on page 2.
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        doc.addPage(new PDPage());
        doc.save(pdf);
        doc.close();
    }

    /** a seal with a JPEG picture (the PNG alpha check needs native graphics), made on the seal server */
    private String createSeal(String name, String certB64) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // Builds an 8 by 8 RGB picture encoded as JPEG.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        JSONObject json = new JSONObject();
        json.put("certB64", certB64);
        json.put("sealB64", Base64.getEncoder().encodeToString(jpg.toByteArray()));
        json.put("userType", "0");
        json.put("sealName", name);
        // GetSealByCert needs an Activity to run in, so a bare host activity is set up for it.
        Activity host = Robolectric.buildActivity(SealServerTest.HostActivity.class).setup().get();
        AtomicReference<String> reply = new AtomicReference<>();
        new GetSealByCert(host).CreateSeal(json.toJSONString(), new ISealCreateListener() {
            public void onSealCreateSuccess(String result) { reply.set(result); }
            // A failure reply is not JSON, so the parse below throws and the test fails there.
            public void onSealCreateFailed(String msg) { reply.set("failed " + msg); }
        });
        // The reply arrives asynchronously and is waited for.
        Wait.until(() -> reply.get() != null);
        return JSONObject.parseObject(reply.get()).getString("sealSerialNumber");
    }

    private PDFViewActivity open(boolean readOnly) {
        JSONObject json = new JSONObject();
        json.put("filePath", pdf.getPath());
        json.put("readOnly", readOnly);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class).putExtra("json", json.toJSONString());
        // visible() attaches the window, so views are laid out and can take touches.
        return Robolectric.buildActivity(PDFViewActivity.class, intent).setup().visible().get();
    }

    /** the picker's grid once it shows at least this many seals (the key store and seals of earlier tests may stay) */
    private RecyclerView pickerGrid(int seals) {
        // The picker is the latest dialog, shown by the sign button.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(com.pelverix.pdf.reader.R.id.gv_quick_option_list);
        // The adapter is filled asynchronously, so this waits for at least the given number of
        // items.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= seals);
        // Idling the main looper lays out the grid, so findViewHolderForAdapterPosition finds
        // bound items.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** stamps the picker's newest seal in the middle of the page shown */
    private void stamp(PDFViewActivity activity) throws Exception {
        // Cleared so the wait below can only be satisfied by this stamp's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_sign).performClick();
        RecyclerView grid = pickerGrid(1);
        // Each seal's bound certificate is logged in with the key store password before signing.
        for (IPDFSeal seal : PDFApplication.getSealList()) {
            ((PDFCert) seal.getBindingCert()).login("123456");
        }
        // Position 0 is the newest seal, as the picker test shows.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sign_menu).getVisibility());
        activity.findViewById(R.id.btn_sign_ok).performClick();
        // Waits for the "stamped" toast.
        Wait.until(() -> "盖章成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sign_menu).getVisibility());
    }

    /** taps the middle of the page shown and picks an item of the seal menu (0 verify, 1 revoke); the text then shown */
    private String tapSeal(PDFView view, int item) {
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        View page = view.getmMuPDFReaderView().getDisplayedView();
        // Centre of the displayed page view, in the reader view's coordinates.
        float x = page.getLeft() + page.getWidth() / 2f, y = page.getTop() + page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap.
        view.getmMuPDFReaderView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getmMuPDFReaderView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Item 0 verifies, item 1 revokes.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        // Verify shows its result as an AlertDialog message, while revoke shows a toast.
        if (item == 0) return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aTapOnEachOfTwoSealsVerifiesItAndOnlyTheLastIsRevoked() throws Exception {
        createSeal("王五之印", cert.getCertB64());
        PDFViewActivity activity = open(false);
        assertEquals("contract.pdf", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The page indicator reads current/total.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());
        PDFView view = activity.findViewById(R.id.pdf_view);
        stamp(activity);
        // The second stamp lands on page 2.
        view.gotoNextPage();
        stamp(activity);
        // Reopening the saved file with MuPDFCore shows that both signatures were written.
        assertEquals(2, new MuPDFCore(pdf.getPath()).getSignatures().size());
        // The message shows the signature's number, the seal name and the status.
        assertEquals("2: 王五之印 签章有效", tapSeal(view, 0));
        view.gotoPage(0);
        assertEquals("1: 王五之印 签章有效", tapSeal(view, 0));
        // Revoking the first signature is refused, because only the last one may be removed.
        assertEquals("这是第1个签字/印章，只能删除最后一个签字/印章", tapSeal(view, 1));
        view.gotoPage(1);
        // Revoking on page 2, where the last signature is, succeeds.
        assertEquals("撤销成功", tapSeal(view, 1));
        // One signature is left in both the file and the view, and the page indicator stays on
        // page 2.
        assertEquals(1, new MuPDFCore(pdf.getPath()).getSignatures().size());
        assertEquals(1, view.getSignatureCount());
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());
    }

    @Test
    public void aSealMadeForAnotherPersonsCertificateOrAChangedDocumentShowsInvalid() throws Exception {
        String mine = createSeal("王五之印", cert.getCertB64());
        KeyPair other = TestKeyStores.keyPair(false);
        // The second seal is bound to a certificate for a new key pair.
        String theirs = createSeal("赵六之印", Base64.getEncoder().encodeToString(
                TestKeyStores.cert(other, "C=CN,GIVENNAME=赵六,CN=赵六", KeyUsage.digitalSignature).getEncoded()));
        // the seal server hands out the other person's seal as this certificate's
        SealHandler.SEALS.put("listed", SealHandler.SEALS.get(mine));
        SealHandler.SEALS.put(mine, SealHandler.SEALS.get(theirs));
        PDFViewActivity activity = open(false);
        stamp(activity);
        assertEquals("1: 赵六之印 无效的签章证书绑定", tapSeal(activity.findViewById(R.id.pdf_view), 0));

        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps one byte to one char, so the index found is the byte offset in the file.
        int at = new String(bytes, "ISO-8859-1").indexOf("/MediaBox");
        // Changing "/MediaBox" to "/mediaBox" alters bytes covered by the signature.
        bytes[at + 1] = 'm';
        Files.write(pdf.toPath(), bytes);
        // Remembered so the wait below can tell when the verify result dialog replaces it.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Verification runs from the read-only screen's verify button.
        open(true).findViewById(R.id.btn_verify).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != shown);
        assertEquals("1: 赵六之印 签章无效, 文档已被修改或签名不符", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void thePickerListsTheCertificatesSealsNewestFirst() throws Exception {
        createSeal("王五之印", cert.getCertB64());
        createSeal("王五合同章", cert.getCertB64());
        PDFViewActivity activity = open(false);
        activity.findViewById(R.id.btn_sign).performClick();
        RecyclerView grid = pickerGrid(2);
        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_seal_name);
        TextView second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_seal_name);
        // The seal created last is listed first.
        assertEquals("王五合同章", first.getText().toString());
        assertEquals("王五之印", second.getText().toString());
    }

    @Test
    public void anEncryptedDocumentIsRefusedEachTimeTheUserTries() throws Exception {
        createSeal("王五之印", cert.getCertB64());
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        // The owner password is "owner" and the user password is empty, so the file opens without
        // a password but is still encrypted.
        doc.protect(new StandardProtectionPolicy("owner", "", new AccessPermission()));
        doc.save(pdf);
        doc.close();
        PDFViewActivity activity = open(false);
        // Two attempts check that a refusal leaves the screen able to open the picker again.
        for (int attempt = 0; attempt < 2; attempt++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            ShadowToast.reset();
            activity.findViewById(R.id.btn_sign).performClick();
            // The picker dialog must be new on each attempt.
            assertNotSame("the picker opens", shown, ShadowDialog.getLatestDialog());
            pickerGrid(1).findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.btn_sign_ok).performClick();
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            // The "document encrypted, cannot stamp" toast appears each time.
            assertEquals("文档已加密无法盖章", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theTimeShownInAnOpaqueColourIsStampedInThatColour() throws Exception {
        IPDFConfig config = PDFApplication.getConfig();
        config.setTimeShowEnable(true);
        // The colour is ARGB with a full alpha byte.
        config.setTimeShowFontColor(0xFFFF0000);
        createSeal("王五之印", cert.getCertB64());
        stamp(open(false));
        byte[] contents = new MuPDFCore(pdf.getPath()).getSignatures().get(0).contents;
        // The signature contents are read as ASN.1 and re-encoded as DER for GMSignaturePerser.
        GMSignaturePerser signature = new GMSignaturePerser(new ASN1InputStream(contents).readObject().getEncoded("DER"));
        // The stored colour is the RGB part, 0xFF0000, without the alpha byte.
        assertEquals(0xFF0000, (int) signature.getSignTimeColor());
    }

    @Test
    public void aScaleRestoredAfterTheDocumentIsClosedDoesNotWaitForIt() throws Exception {
        PDFView view = open(false).findViewById(R.id.pdf_view);
        // The scale is saved before the file is closed, so resumeScale has something to restore.
        view.saveView();
        view.closeFile();
        Thread restore = new Thread(view::resumeScale);
        // Made a daemon so that a blocked resumeScale cannot keep the JVM alive.
        restore.setDaemon(true);
        restore.start();
        restore.join(2000);
        // resumeScale must finish within the 2-second join.
        assertFalse(restore.isAlive());
    }

    @Test
    public void readOnlyOffersNoStamping() throws Exception {
        PDFViewActivity activity = open(true);
        // Read-only mode hides the sign button while the verify button stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sign).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_verify).isShown());
    }
}
