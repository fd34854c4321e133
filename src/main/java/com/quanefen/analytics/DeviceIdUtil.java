/*
 * Produces a device identifier that is reused across calls. It looks first in the app's
 * SharedPreferences, then in a small file in MediaStore's shared audio collection. Only when both
 * are empty does it take a new value from ANDROID_ID or a random UUID. A newly found or created
 * value is written back to SharedPreferences, and a created one to MediaStore as well, so later
 * calls return it from SharedPreferences. The MediaStore file name sits in a static field that
 * setSaveFileName can change, and both reading and writing use it. Below API 29, the external
 * steps need both storage permissions and are skipped without them.
 */
package com.quanefen.analytics;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备ID读取与生成
 */
public class DeviceIdUtil {
    private static final String TAG = "DeviceIdUtil";

    /**
     * Used both as the SharedPreferences file name and as the key inside it.
     */
    private static final String INTERNAL_KEY = "_KEY_DEVICE_INTERNAL_UUID";

    /**
     * Display name of the MediaStore file. It is static and shared by the read and write paths, so
     * changing it changes which files getExternalUUID searches for.
     */
    private static String m_saveFileName = "sys_device_vid.au";


    /**
     * 获取格式: en_US, zh_CN, zh_TW
     */
    public static String getLocaleIdentifier() {
        // Locale.toString gives, for example, "zh_CN", or "zh_CN_#Hans" when a script is set.
        // Splitting at "_#" at most once keeps "zh_CN".
        Locale locale = Locale.getDefault();
        String localLocale = locale.toString();

        if (TextUtils.isEmpty(localLocale)) {
            localLocale = "";
        }

        // 分割#
        String[] localeArray = localLocale.split("_#", 2);

        return localeArray[0];
    }

    public static void setSaveFileName(String name) {
        // Null or empty names are ignored, so the field keeps its previous value.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        m_saveFileName = name;
    }


    /**
     * 读取UUID, 如果没有则创建一个新的
     *
     * @param context Context
     * @return UUID
     */
    public static String getDeviceId(Context context) {
        // The internal copy always wins, so an external file is only consulted when
        // SharedPreferences holds nothing.
        String uuid = getInternalUUID(context);

        if (!TextUtils.isEmpty(uuid)) {
            Log.d(TAG, "getDeviceId: internalUUID - " + uuid);
            return uuid;
        }

        uuid = getExternalUUID(context);
        // A value found only in the external file, for example after app data was cleared, is
        // copied back into SharedPreferences so the next call stops at the first lookup.
        if (!TextUtils.isEmpty(uuid)) {
            Log.d(TAG, "getDeviceId: externalUUID - " + uuid);
            saveInternalUUID(context, uuid);
            return uuid;
        }

        // ANDROID_ID is stored as is, not hashed. A random UUID is used only when no usable
        // ANDROID_ID exists.
        uuid = getAndroidId(context);
        if (TextUtils.isEmpty(uuid)) {
            Log.d(TAG, "getDeviceId: AndroidId获取失败,创建UUID");
            uuid = getRandomUUID();
        }

        // The external save's boolean result is ignored. Without permission or on failure, only
        // the internal copy is kept.
        saveExternalUUID(context, m_saveFileName, uuid);
        saveInternalUUID(context, uuid);

        Log.d(TAG, "getDeviceId: create - " + uuid);
        return uuid;
    }

    /**
     * 读取内部存储的UUID
     */
    public static String getInternalUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(INTERNAL_KEY, Context.MODE_PRIVATE);
        // Returns null when nothing has been saved yet.
        return sp.getString(INTERNAL_KEY, null);
    }


    /**
     * 保存到内部存储
     */
    private static void saveInternalUUID(Context context, String uuid) {
        SharedPreferences sp = context.getSharedPreferences(INTERNAL_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(INTERNAL_KEY, uuid);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the
        // value, so an immediate getInternalUUID sees it.
        edit.apply();
    }

    /**
     * 读取外部存储的UUID, 需要权限
     *
     * @param context Context
     * @return 没有权限或者未存储, 返回null
     */
    public static String getExternalUUID(Context context) {
        // Without the storage permissions, which are only checked below API 29, this returns null
        // before touching MediaStore.
        if (!DeviceIdUtil.checkPermission(context)) {
            return null;
        }

        String content = null;
        try {
            String[] audioInfo = { MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID }; //音频文件的信息
            ContentResolver resolver = context.getContentResolver();
            String nameFilter = MediaStore.Audio.Media.DISPLAY_NAME + " like ?";
            // The LIKE pattern is the name minus its last three characters plus "%". For example,
            // "sys_device_vid.au" becomes "sys_device_vid%", so any display name starting with
            // that stem matches.
            String[] nameFilterArgs = { m_saveFileName.substring(0, m_saveFileName.length() - 3) + "%" };
            //返回包含搜索条件的音频文件的音频游标
            Cursor audioCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioInfo, nameFilter, nameFilterArgs, null);
            // A null cursor makes this line throw, and the outer catch then returns content, which
            // is still null.
            Log.d(TAG, "Number of files found: " + audioCursor.getCount());
            // Walks the matching files and reads each one's text. The loop stops early only on
            // content starting with "v2_"; otherwise content ends as the text of the last file
            // read.
            while (audioCursor.moveToNext()) {
                String displayName = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                Log.d(TAG, "getExternalUUID: display_title -> " + displayName);
                int idColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                //得到该文件的id
                int curAudioId = audioCursor.getInt(idColumn);
                //得到该文件的资源路径
                Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(curAudioId)).build();
                try {
                    // A file that cannot be opened is logged and skipped, and content keeps the
                    // value from the previous file.
                    ParcelFileDescriptor descriptor = resolver.openFileDescriptor(audioUri, "r", null);
                    // The stream owns the descriptor, so closing it in inputStreamToString closes both.
                    content = inputStreamToString(new ParcelFileDescriptor.AutoCloseInputStream(descriptor));
                    Log.d(TAG, "getExternalUUID: content -> " + content);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (content != null && !TextUtils.isEmpty(content)) {
                    if (content.startsWith("v2_")){
                        Log.d(TAG,"读取UUID:"+content);
                        break;
                    }
                }
            }
            audioCursor.close(); //释放资源
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 存储UUID到外部存储, 需要有对应的权限
     *
     * @param context Context
     * @return true: 成功
     */
    private static boolean saveExternalUUID(Context context, String fileName, String uuid) {
        if (!DeviceIdUtil.checkPermission(context)) {
            return false;
        }
        try {
            ContentValues contentValues = new ContentValues();
            // Same static name whose stem getExternalUUID searches for.
            contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
            //存储路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29, the location is given as a relative path under the Notifications
                // directory, and MediaStore places the file there.
                contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_NOTIFICATIONS + File.separator + "examplestudio");
            } else {
                // Below API 29, an absolute DATA path is set after creating the directory. If
                // mkdirs fails, the row is inserted without DATA.
                String externalStorage = Environment.getExternalStorageDirectory().getPath();
                String path = externalStorage + File.separator + Environment.DIRECTORY_NOTIFICATIONS + File.separator + "examplestudio";
                if (createDir(path)) {
                    String data = path + File.separator + fileName;
                    contentValues.put(MediaStore.Audio.Media.DATA, data);
                }
            }
            ContentResolver resolver = context.getContentResolver();
            // insert returns null when the row cannot be created. That case falls through to the
            // log line and returns false.
            Uri audio = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (audio != null) {
                // try-with-resources closes the stream and then the descriptor once the write
                // finishes or fails.
                try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(audio, "w", null);
                     FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor())) {
                    // getBytes uses the platform charset, which is UTF-8 on Android.
                    outputStream.write(uuid.getBytes());
                    contentValues.clear();
                    Log.i(TAG, "写入UUID: " + uuid);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            Log.i(TAG, "saveUUID: uri == null");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取android id
     *
     * @param context Context
     * @return 有效的值
     */
    public static String getAndroidId(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // null and this one fixed value are both treated as no ID, so getDeviceId falls back to a
        // random UUID.
        if (null == androidID || androidID.equals("9774d56d682e549c")) {
            return null;
        }

        return androidID;
    }

    /**
     * 生成一个随机的UUID
     *
     * @return UUID
     */
    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }


    /**
     * android id的md5值, 加有前缀: v2_
     *
     * @param context Context
     * @return v2_...
     */
    public static String getAndroidId_MD5(Context context) {
        String androidID = getAndroidId(context);
        if (androidID == null) {
            return null;
        }

        // Yields "v2_" followed by 32 upper-case hex digits.
        return "v2_" + md5(androidID).toUpperCase();
    }


    /**
     * 随机UUID的md5值, 并加有前缀: u_
     *
     * @return u_...
     */
    public static String getRandomUUID_MD5() {
        // A fresh random UUID on every call, so the result is never repeated. Its form is "u_"
        // followed by 32 upper-case hex digits.
        return "u_" + md5(getRandomUUID()).toUpperCase();
    }


    /**
     * 获取手机品牌， 比如：Vivo, Samsung, HUAWEI, OPPO,
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机系统版本
     */
    public static String getOSVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 计算md5摘要
     */
    public static String md5(String content) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bits = messageDigest.digest(content.getBytes());

            StringBuilder srb = new StringBuilder();
            for (byte bit : bits) {
                // Masking with 0xff reads the byte as unsigned, so -1 becomes 255 and then "ff".
                // One-digit values are padded, so 10 becomes "a" and then "0a", which keeps the
                // result at 32 characters.
                int b = bit & 0xff;
                String bh = Integer.toHexString(b);
                if (bh.length() == 1) {
                    bh = "0" + bh;
                }
                srb.append(bh);
            }
            return srb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * 流转换为字符串
     */
    private static String inputStreamToString(InputStream in) {
        // readLine drops line breaks, so multi-line content is joined without separators.
        BufferedReader b = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String temp;
        try {
            // On a read error, the text read so far is returned.
            while ((temp = b.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private static boolean createDir(String path) {
        // Returns true if the directory already exists or mkdirs created it, and false for an
        // empty path or a failed mkdirs.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.i(TAG, "createDir: " + path);
            return file.mkdirs();
        }
        return true;
    }

    private static boolean checkPermission(Context context) {
        // From API 29 this always returns true. Below that, both READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "checkPermission: 缺少权限 READ_EXTERNAL_STORAGE WRITE_EXTERNAL_STORAGE");
            return false;
        }
        return true;
    }

}
