/*
 * Each test gets a freshly connected reader from connect and gives it up in disconnect, so tests
 * share only the static ConfigStore and SceneCamera.scene. The simulated device sits behind the
 * Bluetooth socket's streams: what the library writes reaches it through the output sink, and its
 * replies come back through the input feeder. Because replies take real time, RealTimeSleep makes
 * the library's SystemClock.sleep polling actually wait. Library calls report success as 1, and
 * the tests assert that before reading any output.
 */
package com.aldavio.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavel.seller.yhj.shadows.ShadowWltDecoder;
import com.selvarel.util.DesEcbCipher;
import com.selvarel.util.MacCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import scan.idcard.reg.ConfigStore;
import scan.idcard.reg.IdCardCaptureActivity;
import scan.idcard.reg.IdCardScanActivity;
import slam.ajni.IDCardInfo;
import slam.ajni.Psam_information_cls;
import stubdevice.SimulatedCardReader;

/**
 * Example of the Bluetooth card reader library (jobs F1-F6), run with
 * {@code mvn -B test -Dtest=CardReaderExample}. The host's part: a bonded Bluetooth device whose
 * SPP socket leads to the simulated reader (stubs/java/stubdevice), a camera whose lens sees a
 * plain card-sized picture, and the activity manager's work for the camera screens. Everything
 * else is BluetoothCardReader's public API. Each job prints what the project's code returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = { ShadowWltDecoder.class, CardReaderExample.RealTimeSleep.class, CardReaderExample.SceneCamera.class },
        instrumentedPackages = { "cn.com.selnorio.idcr" })
public class CardReaderExample {
    // Kept so tests can read what the reader was made to do (its paper, its SIM) and can place an
    // ID card on it.
    private SimulatedCardReader device;
    private BluetoothCardReader reader;

    @Before
    public void connect() throws Exception {
        // host: a paired reader whose socket streams lead to the simulated device
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
        // The Serial Port Profile UUID; the simulated device is wired to this socket's shadow
        // streams.
        BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The device reads the library's requests from the output sink and answers through the
        // input feeder, so it must exist before initialize sends anything.
        device = new SimulatedCardReader(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        // the library's user: pick the bonded reader and initialise
        BluetoothLink link = new BluetoothLink();
        // Takes the single bonded device set above, as an app would pick one from its paired list.
        link.setDevice(BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next());
        reader = new BluetoothCardReader();
        reader.initDevice(link);
        assertEquals(1, reader.initialize());
    }

    @After
    public void disconnect() {
        // Runs after every test, even a failing one, so the next test starts from its own link.
        reader.disconnect();
    }

    @Test
    public void f1VersionAndDeviceInfo() {
        byte[] version = new byte[64];
        byte[] power = new byte[1];
        short[] battery = new short[1];
        // The version text comes back NUL-terminated in the 64-byte buffer; power and battery come
        // back through one-element arrays.
        assertEquals(1, reader.getVersion((byte) 1, version));
        assertEquals(1, reader.readInfo(power, battery));
        assertEquals(1, reader.queryStatus());
        System.out.println("F1 version " + cut(version) + ", power state " + power[0] + ", battery " + battery[0] + " mV");
        assertEquals("SIMREADER-B V1.0", cut(version));
        assertEquals(3900, battery[0]);
    }

    @Test
    public void f2Print() throws Exception {
        assertEquals(1, reader.queryResult());
        assertEquals(1, reader.queryCount());
        reader.writeData((byte) 1, "欢迎光临".getBytes("GBK"));
        reader.writeData((byte) 0, null);
        reader.writeData((byte) 1, "合计: 12.00".getBytes("GBK"));
        reader.writeData((byte) 0, null);
        reader.queryInfo(new byte[] { 0, 0, 0, 1 });
        // 16 pixels wide is 2 bytes a row, so 8 rows take 16 bytes and fit in one frame.
        reader.readSectorData((short) 16, (short) 8, new byte[16], (byte) 0, (byte) 0, (byte) 0);
        // 72 bytes a row: each frame carries whole rows, 53 of them (3816 bytes) and then 7.
        reader.readSectorData((short) 576, (short) 60, new byte[4320], (byte) 0, (byte) 0, (byte) 0);
        assertEquals(1, reader.queryType());
        System.out.println("F2 paper " + device.paper());
        // paper lists text rows and image blocks in the order the device received them.
        assertEquals(Arrays.asList("欢迎光临", "合计: 12.00", "", "[image 16x8, 16 bytes]", "[image 576x53, 3816 bytes]",
                "[image 576x7, 504 bytes]"), device.paper());
    }

    @Test
    public void f3Psam() {
        byte[] atr = new byte[64];
        int[] atrLen = new int[1];
        assertEquals(1, reader.queryBalance()); // slot 1 holds a PSAM, slot 2 is empty
        // Powers up slot 1 and returns its ATR; atrLen says how many of the 64 bytes are valid.
        assertEquals(1, reader.sendCommand((byte) 1, (byte) 2, atrLen, atr));
        byte[] resp = new byte[256];
        int[] respLen = new int[1];
        // transceiveInts leaves the power alone: the slot was powered up above
        assertEquals(1, reader.transceiveInts(new byte[] { 0x00, (byte) 0x84, 0x00, 0x00, 0x08 }, 5, (byte) 1, resp, respLen));
        assertEquals(1, reader.queryCode((byte) 1));
        assertEquals(10, respLen[0]);
        assertEquals((byte) 0x90, resp[8]);
        Psam_information_cls info = new Psam_information_cls();
        assertEquals(1, reader.readPsamInfo(info, (byte) 1, new byte[8], new byte[8]));
        byte[] workKey = { 1, 2, 3, 4, 5, 6, 7, 8 };
        byte[] data = { 'P', 'I', 'N', 'B', 'L', 'O', 'C', 'K' };
        byte[] encrypted = new byte[64];
        // The work key goes in encrypted under PSAM key 3. The assertion below shows the output is
        // data encrypted under the plain work key, so the key was decrypted on the device side.
        assertEquals(1, reader.setConfig(data, (byte) 8, (byte) 3,
                new DesEcbCipher().encrypt(workKey, SimulatedCardReader.psamKey(3)), (byte) 1, encrypted));
        assertArrayEquals(new DesEcbCipher().encrypt(data, workKey), Arrays.copyOf(encrypted, 8));
        byte[] type = new byte[1];
        byte[] id = new byte[8];
        // type and id are filled in; id is printed as the PSAM id.
        assertEquals(1, reader.authenticate((byte) 1, new byte[8], type, id));
        byte[] message = "0123456789ABCDEF".getBytes();
        byte[] mac = Arrays.copyOf(MacCalculator.computeMac(message, SimulatedCardReader.psamKey(2)), 8);
        // The MAC is computed on the host with PSAM key 2 and is accepted; flipping one bit makes
        // the same call return 5.
        assertEquals(1, reader.verifyPassword(message, (byte) 16, new byte[8], (byte) 2, mac));
        mac[0] ^= 1;
        int refused = reader.verifyPassword(message, (byte) 16, new byte[8], (byte) 2, mac);
        System.out.println("F3 ATR " + ByteUtil.bytesToHexString(Arrays.copyOf(atr, atrLen[0])) + ", challenge "
                + ByteUtil.bytesToHexString(Arrays.copyOf(resp, respLen[0])) + ", info " + info.len + " bytes, DES "
                + ByteUtil.bytesToHexString(Arrays.copyOf(encrypted, 8)) + ", PSAM id " + ByteUtil.bytesToHexString(id)
                + ", bad MAC -> " + refused);
        assertEquals(5, refused);
    }

    @Test
    public void f4SimCard() throws Exception {
        // Reads ICCID and IMSI before any write, when the IMSI shows as all f.
        String before = iccidAndImsi();
        byte[] blank = new byte[1];
        assertEquals(1, reader.readSamData((byte) 0, blank, new byte[16], new byte[1], new byte[16], new byte[1]));
        assertEquals(0, blank[0]); // a blank SIM
        // Writes a first IMSI with its length, 15; the ICCID stays the same through every write.
        assertEquals(1, reader.writeImsi("460001234567890".getBytes(), new byte[] { 15 }));
        String afterFirst = iccidAndImsi();
        // A second IMSI, written by a different call, replaces the first.
        assertEquals(1, reader.readSamByte("460029876543210".getBytes(), (byte) 15));
        // The SMS centre number goes in with argument 0. readSamDetail reads it back into 13
        // bytes, so only its start is compared.
        assertEquals(1, reader.selectSlot("13800138000".getBytes(), (byte) 0));
        byte[] smsc = new byte[13];
        assertEquals(1, reader.readSamDetail(smsc, new byte[1]));
        String after = iccidAndImsi();
        System.out.println("F4 before " + before + "; after GsmCard " + afterFirst + "; after SimCardOperator " + after
                + ", SMS centre " + new String(smsc));
        assertEquals("89860012345678901234 fffffffffffffff", before);
        assertEquals("89860012345678901234 460001234567890", afterFirst);
        assertEquals("89860012345678901234 460029876543210", after);
        assertTrue(new String(smsc).startsWith("13800138000"));
    }

    // Both reads must succeed. The buffers are exactly 20 and 15 bytes, so the strings have no NUL
    // to trim.
    private String iccidAndImsi() {
        byte[] iccid = new byte[20];
        byte[] imsi = new byte[15];
        assertEquals(1, reader.readIccidFallback(iccid, new byte[1]));
        assertEquals(1, reader.readSamCode(imsi, new byte[1]));
        return new String(iccid) + " " + new String(imsi);
    }

    @Test
    public void f5IdCard() {
        String bmp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.bmp").getPath();
        IDCardInfo info = new IDCardInfo();
        assertEquals(-2, reader.readCardInfo(3000, info, bmp)); // nothing on the reader
        // The sex code "1" comes back as info.sex 1, and the 16 digits come back as the validity,
        // two 8-digit dates.
        device.presentIdCard("张三", "1", "01", "19900101", "北京市东城区某街道1号", "110101199001011234",
                "北京市公安局东城分局", "2010010120300101");
        assertEquals(1, reader.readCardInfo(3000, info, bmp));
        System.out.println("F5 " + cut(info.name) + ", sex " + info.sex + ", nation " + info.nation + ", born "
                + cut(info.birthdate) + ", " + cut(info.address) + ", " + cut(info.id_number) + ", "
                + cut(info.organize) + ", valid " + cut(info.valid_period) + ", photo " + bmp + " ("
                + new File(bmp).length() + " bytes)");
        assertEquals("张三", cut(info.name));
        assertEquals(1, info.sex);
        assertEquals("110101199001011234", cut(info.id_number));
        assertEquals("2010010120300101", cut(info.valid_period));
        // A BMP header alone is 54 bytes, so a longer file means pixel data was written.
        assertTrue(new File(bmp).length() > 54);
    }

    @Test
    public void f6CaptureAndRecognize() throws Exception {
        // host: the capture screen's art (O5), a camera that sees a plain card-sized picture
        File dir = new File(ConfigStore.baseDir);
        // The screens load their art from baseDir, so the three files must exist before the
        // capture screen starts.
        dir.mkdirs();
        for (String art : new String[] { "camera_66.png", "default_background_66.png", "pressed_background_66.png" }) {
            FileOutputStream out = new FileOutputStream(new File(dir, art));
            out.write(PNG_1X1);
            out.close();
        }
        // An 800x600 picture of one flat colour can be captured but holds no card, which is why
        // recognition returns null at the end.
        SceneCamera.scene = jpeg(800, 600);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        reader.initScanner(caller);
        // The photo path goes to the library as GBK bytes and is decoded the same way for the
        // checks below.
        final byte[] photo = new File(caller.getFilesDir(), "card.jpg").getPath().getBytes("GBK");
        // captureIdCard does not return until the screens have been worked through. They only run
        // when this thread starts them and idles the main looper, so the call goes to a worker.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        Future<Integer> capture = worker.submit(new Callable<Integer>() {
            public Integer call() {
                return reader.captureIdCard(photo, new byte[1], new int[1]);
            }
        });
        // Waits for the library to start the capture screen and creates it.
        Activity screen = started(IdCardCaptureActivity.class);
        SurfaceView preview = find(screen.getWindow().getDecorView(), SurfaceView.class, null);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric makes no real surface, so every callback is told of one here, sized 720x480,
        // as the window would do on a device.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 0, 720, 480);
        }
        // Any takePicture the click leads to gets its callbacks at once from SceneCamera; idle
        // then runs whatever the screens posted to the main looper.
        find(screen.getWindow().getDecorView(), scan.idcard.reg.ShutterButton.class, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button is found by its label.
        find(screen.getWindow().getDecorView(), TextView.class, ConfigStore.secondButtonText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get blocks until captureIdCard returns on the worker.
        assertEquals(1, (int) capture.get());
        Future<String[]> fields = worker.submit(new Callable<String[]>() {
            public String[] call() {
                return reader.readIdCardFields(photo, null, 2);
            }
        });
        // Recognition also goes through a screen, which is started here before the test waits on
        // fields.
        started(IdCardScanActivity.class);
        String[] result = fields.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Called while the reader is still connected; disconnect follows in the @After method.
        reader.stopDevice();
        System.out.println("F6 photo " + new String(photo, "GBK") + " (" + new File(new String(photo, "GBK")).length()
                + " bytes), recognized: " + (result == null ? "no card" : Arrays.toString(result)));
        assertTrue(new File(new String(photo, "GBK")).length() > 0);
        // The flat picture holds no card, so no fields come back.
        assertNull(result);
    }

    /** host: plays the activity manager for the screen the library starts (5 s at most). */
    private static Activity started(Class<? extends Activity> screen) throws InterruptedException {
        // Polls the application's queue of started activities every 10 ms, giving up after 5 s of
        // wall time, because the library starts screens from the worker thread.
        long end = System.currentTimeMillis() + 5000;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            assertTrue("no " + screen.getSimpleName() + " started", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Fails when the library started a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the screen through creation to resume; idle then runs the main-looper work
        // the screen posted while starting.
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // text is compared only when given, and then the type must be a TextView or a subclass, as
        // the cast shows. The search is depth-first, returns the first match in child order, and
        // returns null if nothing matches.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String cut(byte[] nulTerminated) {
        String s = new String(nulTerminated);
        // The text stops at the first NUL; a buffer with no NUL makes indexOf -1 and substring
        // throw, so every buffer passed here must hold one.
        return s.substring(0, s.indexOf('\0'));
    }

    private static byte[] jpeg(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Every pixel has the same colour, so the picture has no edges to find.
                image.setRGB(x, y, 0xD8E0E8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // Decoded once and written as the content of each of the three art files.
    private static final byte[] PNG_1X1 = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * host: the reader's replies take real time to arrive, so SystemClock.sleep, which the library
     * polls its receive buffer with, passes real time too (a tenth of it, to keep runs short).
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealTimeSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                // Example: the library's sleep(100) waits 10 ms of real time for the device's
                // reply, then the paused clock still moves the full 100 ms, so timeouts keep their
                // length in clock time.
                Thread.sleep(millis / 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    /** host: the camera's lens sees {@link #scene}, a JPEG. */
    @Implements(Camera.class)
    public static class SceneCamera extends ShadowCamera {
        /**
         * Set by a test before the capture; static because Robolectric creates the shadow, not the
         * test.
         */
        static byte[] scene;
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The callbacks run in camera order, shutter then raw then jpeg, on the caller's
            // thread before takePicture returns; raw gets no data and jpeg gets scene.
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(scene, camera);
            }
        }
    }
}
