// Stand-in for the app store backend's catalogue database and file storage: reads catalogue.json and, at start,
// makes the files it links to (solid-colour PNGs, small signed APKs built with aapt).
package stubserver;

import com.google.gson.Gson;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

final class Catalogue {
    static final String C = "https://c.appstore.example/";
    static final String FILES = C + "files/";

    /** apkPace: ms of pause after each 128 bytes of an APK body (0 = full speed), so tests can watch a transfer. */
    static class Flags { boolean disabled, storeUpdate; int apkPace; }
    static class Cat { int id; String name; List<Cat> children = new ArrayList<>(); transient int parent; }
    static class App {
        int id, versionCode, category, terminalType = 1, downloads, score, forcedUpdates;
        String name, initials = "", packageName, version, createDate, description, developer, language;
        List<Integer> operationType = new ArrayList<>();
        transient File apk;
        transient String apkFileName;
    }
    static class Column { int id; String name, desp, createDate; List<Integer> apps = new ArrayList<>(); }
    static class Fun { int id, firstCategoryId, secondCategoryId; String name, sort; }
    static class Tile { int number, type, ref; String web; }
    static class Page { int id; String name, pageNO, desc, updateDate; List<Tile> tiles = new ArrayList<>(); }
    static class Web { String name, title, text; List<Integer> columns = new ArrayList<>(), apps = new ArrayList<>(); }
    static class User { String phone, password, nickName, gender; int iconId; }
    static class Comment { int app, grade; String user, text, time; }
    static class Company { String description, email, phoneNumber; }
    static class Advert { int fileType = 1; String offlineTime; transient String key; }
    static class PayCompany { String companyNo, cpKey, companyName, cpAccount; Map<String, String> points = new HashMap<>(); }

    static class Data {
        Flags flags = new Flags();
        String marquee;
        List<Cat> categories;
        List<App> apps;
        App storeApp, remoteApp;
        List<Column> columns;
        List<Fun> funs;
        List<Page> pages;
        List<Web> webPages;
        List<String> hotWords, hidePackages, forcedUninstall;
        List<Map<String, String>> notices;
        List<Integer> forcedInstall, userIcons;
        Company company;
        Advert advert;
        List<User> users;
        List<Comment> comments;
        List<PayCompany> payCompanies;
    }

    final Data d;
    final Map<Integer, Cat> cats = new LinkedHashMap<>();
    final Map<Integer, App> apps = new LinkedHashMap<>();
    /** Served name under /files/ to file. */
    final Map<String, File> files = new HashMap<>();
    private final File dir;

    Catalogue(File json, File work, KeyStore ks, char[] pw) throws Exception {
        try (Reader r = Files.newBufferedReader(json.toPath(), StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(r, Data.class);
        }
        for (Cat top : d.categories) {
            cats.put(top.id, top);
            for (Cat c : top.children) { c.parent = top.id; cats.put(c.id, c); }
        }
        for (App a : d.apps) apps.put(a.id, a);
        dir = new File(work, "files");
        dir.mkdirs();
        for (App a : d.apps) {
            png("app_" + a.id, 128, 128);
            png("shot_" + a.id + "_1", 640, 360);
            png("shot_" + a.id + "_2", 640, 360);
        }
        for (Page p : d.pages) {
            png("page_" + p.id, 160, 60);
            for (Tile t : p.tiles) png("tile_" + p.id + "_" + t.number, 400, 300);
        }
        for (Column c : d.columns) { png("column_" + c.id, 400, 300); png("columnbg_" + c.id, 1280, 720); }
        for (int id : d.userIcons) png("head_" + id, 128, 128);
        png("head_0", 128, 128);
        png("company", 200, 200);
        png("qrcode", 200, 200);
        d.advert.key = md5(png("advert", 1280, 720));
        PrivateKey key = (PrivateKey) ks.getKey("apk", pw);
        var signer = new jdk.security.jarsigner.JarSigner.Builder(key, CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(ks.getCertificateChain("apk")))).build();
        List<App> all = new ArrayList<>(d.apps);
        all.add(d.storeApp);
        all.add(d.remoteApp);
        for (App a : all) apk(a, signer);
    }

    String img(String name) { return FILES + name + ".png"; }

    private File png(String name, int w, int h) throws Exception {
        File f = new File(dir, name + ".png");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(),
                Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.55f, 0.85f));
        ImageIO.write(img, "png", f);
        files.put(name + ".png", f);
        return f;
    }

    /** A minimal APK (manifest only) made with aapt, v1-signed; reused while package and versionCode are unchanged. */
    private void apk(App a, jdk.security.jarsigner.JarSigner signer) throws Exception {
        File apkDir = new File(dir, "apk");
        apkDir.mkdirs();
        File out = new File(apkDir, a.packageName + "-" + a.versionCode + ".apk");
        if (!out.exists()) {
            File m = new File(apkDir, "AndroidManifest.xml"), raw = new File(apkDir, "unsigned.apk");
            Files.writeString(m.toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + a.packageName
                    + "\" android:versionCode=\"" + a.versionCode + "\" android:versionName=\"" + a.version + "\">\n"
                    + "  <uses-sdk android:minSdkVersion=\"19\"/>\n  <application android:label=\"" + a.name + "\"/>\n</manifest>\n");
            Process p = new ProcessBuilder("aapt", "package", "-f", "-M", m.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", raw.getPath()).redirectErrorStream(true).start();
            String msg = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IllegalStateException("aapt failed for " + a.packageName + ": " + msg);
            File tmp = new File(apkDir, "signed.tmp");
            try (ZipFile z = new ZipFile(raw); OutputStream os = new FileOutputStream(tmp)) { signer.sign(z, os); }
            if (!tmp.renameTo(out)) throw new IllegalStateException("cannot write " + out);
            raw.delete();
            m.delete();
        }
        a.apk = out;
        a.apkFileName = md5(out) + "_" + a.packageName + ".apk";
        files.put(a.apkFileName, out);
    }

    static String md5(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = Files.newInputStream(f.toPath())) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) md.update(b, 0, n);
        }
        return hex(md.digest());
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
