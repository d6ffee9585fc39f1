// Stand-in for the app's web server, which can't be had here: a small HTTP server on this machine,
// at the address of the app's domain string, serving under /biss/ what the app asks of it from
// the plain files in stubs/data (tarifler.tsv, pdf/, resim/). It keeps the purchases it is told of
// (satinalmalar.tsv) and the messages it gets (mesajlar.txt) in the folder it is given.
package sunucu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BissSunucu {

    /** The key the app's recipe viewer passes to BissCrypto.decrypt. */
    private static final String ANAHTAR = "DECRYPT_KEY_PLACEHOLDER";

    private final HttpServer http;
    private final Path veri;
    private final Path kayit;

    /** Starts serving on the host and port of domain (e.g. http://localhost:8089). */
    public BissSunucu(String domain, Path veri, Path kayit) throws IOException {
        this.veri = veri.toAbsolutePath().normalize();
        this.kayit = Files.createDirectories(kayit);
        URI adres = URI.create(domain);
        http = HttpServer.create(new InetSocketAddress(adres.getHost(), adres.getPort()), 0);
        http.createContext("/biss/", this::cevapla);
        http.start();
    }

    public void durdur() {
        http.stop(0);
    }

    private void cevapla(HttpExchange istek) throws IOException {
        try {
            String yol = istek.getRequestURI().getPath().substring("/biss/".length());
            Map<String, String> form = formOku(new String(istek.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (yol.startsWith("pdf/") || yol.startsWith("resim/")) {
                Path dosya = veri.resolve(yol).normalize();
                if (!dosya.startsWith(veri) || !Files.isRegularFile(dosya)) {
                    gonder(istek, 404, "text/plain", "Bulunamadı".getBytes(StandardCharsets.UTF_8));
                } else {
                    byte[] icerik = Files.readAllBytes(dosya);
                    gonder(istek, 200, yol.startsWith("pdf/") ? "application/octet-stream" : "image/png",
                            yol.startsWith("pdf/") ? sifrele(icerik) : icerik);
                }
            } else if (yol.equals("urun.php")) {
                JSONArray urunler = new JSONArray();
                for (String[] s : satirlar(kayit.resolve("satinalmalar.tsv"))) {
                    if (s[0].equals(form.get("androidID"))) {
                        urunler.put(new JSONObject().put("urunBaslik", s[1]).put("urunFotoUrl", s[2])
                                .put("urunGoogleAdi", s[3]).put("urunPdfAdi", s[4]));
                    }
                }
                json(istek, new JSONObject().put("urunler", urunler.length() == 0 ? JSONObject.NULL : urunler));
            } else if (yol.equals("urunKayit.php")) {
                ekle(kayit.resolve("satinalmalar.tsv"), form.get("androidID"), form.get("urunBaslik"),
                        form.get("urunFotoUrl"), form.get("urunGoogleAdi"), form.get("urunPdfAdi"));
                json(istek, new JSONObject().put("sonuc", "kaydedildi"));
            } else if (yol.equals("tarifler.php")) {
                String ucretli = formOku(istek.getRequestURI().getRawQuery()).get("ucretli");
                String resimler = "http://" + istek.getRequestHeaders().getFirst("Host") + "/biss/resim/";
                JSONArray tarifler = new JSONArray();
                for (String[] s : satirlar(veri.resolve("tarifler.tsv"))) {
                    if (s[0].equals(ucretli)) {
                        tarifler.put(new JSONObject().put("tarifAdi", s[1]).put("tarifPdfAdi", s[2])
                                .put("tarifResimUrl", resimler + s[3]).put("tarifGooleAdi", s[4]).put("tarifFiyat", s[5]));
                    }
                }
                json(istek, new JSONObject().put("tarifler", tarifler));
            } else if (yol.equals("mail.php")) {
                ekle(kayit.resolve("mesajlar.txt"), form.get("androidID"), form.get("urunBaslik"), form.get("urunFotoUrl"));
                gonder(istek, 200, "text/plain", "Mesajınız alındı, teşekkür ederiz.".getBytes(StandardCharsets.UTF_8));
            } else {
                gonder(istek, 404, "text/plain", "Bulunamadı".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            gonder(istek, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A form body or query string as a map; a missing value is "". */
    private static Map<String, String> formOku(String metin) {
        Map<String, String> alanlar = new HashMap<>();
        if (metin != null && !metin.isEmpty()) {
            for (String cift : metin.split("&")) {
                String[] p = cift.split("=", 2);
                alanlar.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                        p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
        }
        return alanlar;
    }

    private static List<String[]> satirlar(Path dosya) throws IOException {
        List<String[]> liste = new ArrayList<>();
        if (Files.exists(dosya)) {
            for (String satir : Files.readAllLines(dosya, StandardCharsets.UTF_8)) {
                if (!satir.isEmpty()) {
                    liste.add(satir.split("\t", -1));
                }
            }
        }
        return liste;
    }

    /** Appends one line of tab-separated values (tabs and line breaks in a value become spaces). */
    private static synchronized void ekle(Path dosya, String... degerler) throws IOException {
        StringBuilder satir = new StringBuilder();
        for (String deger : degerler) {
            satir.append(satir.length() == 0 ? "" : "\t").append(deger == null ? "" : deger.replaceAll("[\t\r\n]", " "));
        }
        Files.write(dosya, (satir + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The file as the app's viewer reads it: a random 16-byte IV, then AES/CBC/PKCS5Padding. */
    private static byte[] sifrele(byte[] icerik) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] anahtar = MessageDigest.getInstance("SHA-256").digest(ANAHTAR.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(anahtar, "AES"), new IvParameterSpec(iv));
        byte[] sifreli = cipher.doFinal(icerik);
        byte[] sonuc = new byte[iv.length + sifreli.length];
        System.arraycopy(iv, 0, sonuc, 0, iv.length);
        System.arraycopy(sifreli, 0, sonuc, iv.length, sifreli.length);
        return sonuc;
    }

    private static void json(HttpExchange istek, JSONObject cevap) throws IOException {
        gonder(istek, 200, "application/json; charset=utf-8", cevap.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void gonder(HttpExchange istek, int kod, String tur, byte[] govde) throws IOException {
        istek.getResponseHeaders().set("Content-Type", tur);
        istek.sendResponseHeaders(kod, govde.length);
        try (OutputStream out = istek.getResponseBody()) {
            out.write(govde);
        }
    }
}
