/*
 * export builds JSON with toJson, which reads each object's public instance fields by reflection,
 * and encrypts it when a password is given. parse reverses this, decrypting first when a password
 * is given. fromJson then builds objects with their no-argument constructors and sets the fields
 * found. Both sides go through stored, so a field is written and read under the same name.
 * Failures surface as IllegalStateException on export and IllegalArgumentException on parse.
 */
package l33tftw;

import android.util.Base64;

import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The export text: a JSON object with "notes" and "reminders" (timed messages among them), each
 * item with its stored fields but its row and chat ids. With a password the JSON is encrypted
 * (AES, key from the password with PBKDF2) and written as Base64 of salt, iv and cipher text.
 */
public final class Importer {
    /**
     * Left out both ways, so imported items keep their constructor's ids.
     */
    private static final List<String> IDS = Arrays.asList("uid", "chatId", "reminderId");

    public static String export(List<StickyItem> notes, List<Reminder> reminders, String pwd) {
        try {
            JSONObject json = new JSONObject();
            json.put("notes", toJson(notes));
            json.put("reminders", toJson(reminders));
            String text = json.toString();
            return pwd == null ? text : encrypt(text, pwd);
        } catch (JSONException | GeneralSecurityException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the items of the text to items. Returns true when none of them needs a chat: only timed
     * messages. Throws when the text is not an export or the password is wrong.
     */
    public static boolean parse(String text, String pwd, List<ImportItem> items) {
        try {
            // Trimming first lets pasted text with surrounding whitespace or line breaks still
            // parse.
            JSONObject json = new JSONObject(pwd == null ? text.trim() : decrypt(text.trim(), pwd));
            boolean needsChat = fromJson(json.getJSONArray("notes"), StickyItem.class, items) > 0;
            JSONArray reminders = json.getJSONArray("reminders");
            fromJson(reminders, Reminder.class, items);
            for (int i = 0; i < reminders.length(); i++) {
                // Any note needs a chat, and so does any reminder without isMessage true;
                // optBoolean gives false when the key is missing. Example: no notes and two
                // reminders both with isMessage true return true.
                needsChat |= !reminders.getJSONObject(i).optBoolean("isMessage");
            }
            return !needsChat;
        } catch (JSONException | GeneralSecurityException | ReflectiveOperationException | IllegalArgumentException e) {
            // Bad Base64 (an IllegalArgumentException), a wrong password that fails decryption or
            // yields text that is not JSON, and bad JSON all end here. Items read before the
            // failure stay in items.
            throw new IllegalArgumentException("not an export", e);
        }
    }

    private static JSONArray toJson(List<?> items) throws JSONException, IllegalAccessException {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            JSONObject object = new JSONObject();
            for (Field field : stored(item.getClass())) {
                // org.json drops a key whose value is null, so null fields are absent from the
                // export.
                object.put(field.getName(), field.get(item));
            }
            array.put(object);
        }
        return array;
    }

    private static int fromJson(JSONArray array, Class<? extends ImportItem> type, List<ImportItem> items)
            throws JSONException, ReflectiveOperationException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ImportItem item = type.getConstructor().newInstance();
            for (Field field : stored(type)) {
                if (!object.has(field.getName())) {
                    // A missing key leaves the constructor's value, which is how exported nulls
                    // come back.
                    continue;
                }
                Class<?> t = field.getType();
                if (t == long.class) {
                    field.setLong(item, object.getLong(field.getName()));
                } else if (t == int.class) {
                    field.setInt(item, object.getInt(field.getName()));
                } else if (t == boolean.class) {
                    field.setBoolean(item, object.getBoolean(field.getName()));
                } else {
                    // Any other field type is read as a string; an explicit JSON null sets null.
                    field.set(item, object.isNull(field.getName()) ? null : object.getString(field.getName()));
                }
            }
            items.add(item);
        }
        return array.length();
    }

    private static Field[] stored(Class<?> type) {
        // getFields gives public fields, inherited ones included, so private state is never
        // exported.
        return Arrays.stream(type.getFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers()) && !IDS.contains(f.getName()))
                .toArray(Field[]::new);
    }

    private static Cipher cipher(int mode, String pwd, byte[] salt, byte[] iv) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // PBKDF2 with 10000 rounds turns the password and 16-byte salt into a 128-bit AES key; the
        // same inputs always give the same key, which decrypt relies on.
        byte[] key = factory.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String encrypt(String text, String pwd) throws GeneralSecurityException {
        // One random draw gives both the 16-byte salt and the 16-byte iv, which are written first
        // in the output.
        byte[] saltAndIv = new byte[32];
        new SecureRandom().nextBytes(saltAndIv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, pwd, Arrays.copyOf(saltAndIv, 16), Arrays.copyOfRange(saltAndIv, 16, 32))
                .doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: salt 0-15, iv 16-31, cipher text from 32. A 10-byte text pads to one 16-byte
        // block, so the output is 48 bytes before Base64.
        byte[] out = Arrays.copyOf(saltAndIv, 32 + sealed.length);
        System.arraycopy(sealed, 0, out, 32, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static String decrypt(String text, String pwd) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // 32 header bytes plus at least one 16-byte block, since padding never gives less.
        if (in.length < 48) {
            throw new GeneralSecurityException("too short");
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, pwd, Arrays.copyOf(in, 16), Arrays.copyOfRange(in, 16, 32))
                .doFinal(in, 32, in.length - 32);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
