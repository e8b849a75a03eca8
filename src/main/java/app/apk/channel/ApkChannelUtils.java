/*
 * Reads a JSON channel record that is stored as an ID-value entry inside the APK Signing Block of
 * the installed APK, and exposes the channel name to the rest of the app.
 * findEndOfCentralDirectory locates the ZIP end record, and findApkSigningBlock uses it to find
 * the signing block just before the central directory. parseSigningBlockPairs splits that block
 * into entries, and readApkChannelData and getChannelId turn one entry into a channel string. The
 * remaining static helpers are independent: JSON getters with fallback values, date and calendar
 * values, permission-result handling, URL query parsing and RecyclerView capture.
 */
package app.apk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.util.ChineseOnlyFilter;
import app.util.ToastUtil;
import app.common.base.util.signing.ByteBufferPair;
import app.common.base.util.signing.ChannelInfo;

import okhttp3.HttpUrl;

import com.daldenia.takename.entrance.MyApplication;
import com.daldenia.takename.utils.channel.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkChannelUtils {

    /**
     * Returns true only when the APK's channel equals the fixed name ignoring case and today's
     * date, formatted as an eight-digit yyyyMMdd number, is below AppConfig.VERSION_CODE. Each
     * call re-reads the channel from the APK file through getChannelId.
     */
    public static boolean isHuaweiWithinPeriod() {
        boolean isHuawei = "huawei"
                .equalsIgnoreCase(getChannelId(MyApplication.instance));
        if (!isHuawei) {
            return false;
        }
        int versionMonth =
                parseIntSafe(formatDate(System.currentTimeMillis(), "yyyyMMdd"));
        boolean withInPeriod = versionMonth < AppConfig.VERSION_CODE.intValue();
        return withInPeriod;
    }

    /**
     * Whitespace-only text counts as blank, so "  " gives true.
     */
    public static boolean isBlank(String value) {
        return value == null || value.equals("") || value.trim().length() == 0;
    }

    /**
     * Empty, null, non-numeric or out-of-int-range input all map to 0, so a caller cannot tell "0"
     * from bad input.
     */
    public static int parseIntSafe(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * JSONObject.isNull is true for both a missing key and an explicit JSON null, so either case
     * returns false; any other stored value returns true.
     */
    public static boolean isJsonValueValid(JSONObject json, String key) {
        try {
            if (json.isNull(key)) {
                return false;
            } else if (json.get(key).equals(null)) {
                return false;
            } else {
                if (json.get(key) != null) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Missing or null keys give ""; getString coerces numbers and booleans to text, so a stored 5
     * comes back as "5".
     */
    public static String getJsonString(JSONObject json, String key) {
        try {
            if (json.isNull(key)) {
                return "";
            } else if (json.get(key) == null) {
                return "";
            } else {
                return json.getString(key) + "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns -1 for a missing key, a JSON null, or a value getInt cannot convert, so -1 stored in
     * the JSON looks the same as a failure.
     */
    public static int getJsonInt(JSONObject json, String key) {
        try {
            if (json.isNull(key)) {
                return -1;
            } else {
                if ((json.getInt(key) + "").equals("null")) {
                    return -1;
                } else {
                    return json.getInt(key);
                }
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Missing or unconvertible values give 0L rather than null.
     */
    public static Long getJsonLong(JSONObject json, String key) {
        try {
            if (json.isNull(key)) {
                return 0L;
            } else {
                return json.getLong(key);
            }
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * A bad pattern makes SimpleDateFormat throw, which is caught and turned into "". The default
     * locale and time zone apply.
     */
    public static String formatDate(Long timestamp, String pattern) {
        try {
            Date date = new Date(timestamp);
            SimpleDateFormat sf = new SimpleDateFormat(pattern);
            return sf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so January comes back as 1 after the +1.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * month is 1-based. For example, year 2023 and month 2 set Calendar.MONTH to 1, and
     * getActualMaximum gives 28.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // 先定位到月初，避免当前日期超出目标月份天数时滚动到下个月
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * setFilters replaces any filters already on the field, so the text is limited to what
     * ChineseOnlyFilter accepts and to at most 2 chars.
     */
    public static void applyInputFilters(final EditText editText) {
        ChineseOnlyFilter filter = new ChineseOnlyFilter();
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(2);
        editText.setFilters(new InputFilter[]{
                filter,
                lengthFilter
        });
    }

    /**
     * Puts the drawable on the left of the text and clears the other three sides. Resources come
     * from the application context, not from the view's context.
     */
    public static void setCompoundDrawableById(TextView textView, int drawableId) {
        Context context = MyApplication.instance;
        Drawable drawable = context.getResources().getDrawable(drawableId);
        /*
         * 调用setBounds方法可以设置drawable的边界，
         * 当没有调用该方法时，drawable尺寸为0，即drawable不可见
         */
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static String getExternalStoragePath() {
        return isBlank("") ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : Environment.getExternalStorageDirectory() + File.separator + "";
    }

    /**
     * Returns true only when the number of granted results equals the number of requested
     * permissions. Otherwise it shows one toast and returns false. For example, with two
     * permissions where one is denied and its rationale can still be shown, check stays true and
     * the general toast appears.
     */
    public static boolean handlePermissionResult(
            Activity activity,
            String[] permissions,
            int[] grantResults
    ) {
        // An empty grantResults array with a non-empty permissions array counts 0 grants and falls
        // through to the general toast.
        int grantCount = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//万一已经允许了
                grantCount++;
            }
        }
        if (grantCount == permissions.length) {
            return true;
        }
        boolean check = true;
        // check ends up true only if every denied permission can still show a rationale; one
        // "never ask again" denial switches to the other toast.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENINED = -1
                //可以根据这个值判断是否拒绝
                boolean canShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                // When the rationale check returns false for a denied permission, the "do not ask
                // again" toast is shown and the general toast below is skipped.
                if (!canShow) {
                    check = false;
                    ToastUtil.showToast("因为用户您勾选了不再提示按钮，如需使用此功能，请前期手机-设置-权限设置开启改权限!");
                }
            }
        }
        if (check) {
            ToastUtil.showToast("用户必须授权，才能正常使用此功能");
        }
        return false;
    }

    /**
     * GET 和 HEAD 之外的请求方法允许携带请求体
     */
    public static boolean permitsRequestBody(String method) {
        // The comparison is case-sensitive, so "get" is treated as allowing a body; a null method
        // throws NullPointerException.
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * 拼接路径和查询串
     */
    public static String requestPath(HttpUrl url) {
        // Both parts stay percent-encoded. For example, a path /a/b with query x=1 gives
        // "/a/b?x=1", and without a query only "/a/b" is returned.
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }

    /**
     * 把 RecyclerView 的全部条目绘制到一张长图上
     */
    public static Bitmap captureRecyclerView(RecyclerView view) {
        // A null adapter gives a null bitmap. Otherwise each position gets a fresh ViewHolder that
        // is bound, measured and laid out off-screen, so the rows drawn do not depend on which
        // rows are on screen.
        RecyclerView.Adapter adapter = view.getAdapter();
        Bitmap bitmap;
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            Paint paint = new Paint();
            // 缓存上限取最大内存（KB）的 1/8
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);
            int totalHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                // The width is forced to the RecyclerView's width and the height is unconstrained,
                // so each item takes its natural wrapped height.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                View itemView = holder.itemView;
                itemView.layout(0, 0, itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {
                    bitmapCache.put(String.valueOf(i), drawingCache);
                }
                totalHeight += holder.itemView.getMeasuredHeight();
            }
            // The final image is as wide as the RecyclerView and as tall as the sum of all item
            // heights measured in the first loop.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable background = view.getBackground();
            // Only a plain color background is painted; any other background leaves the area
            // transparent in the ARGB_8888 bitmap.
            if (background instanceof ColorDrawable) {
                canvas.drawColor(((ColorDrawable) background).getColor());
            }
            int top = 0;
            for (int i = 0; i < itemCount; i++) {
                Bitmap itemBitmap = bitmapCache.get(String.valueOf(i));
                // A position with no cached bitmap is skipped, and top only advances by drawn
                // heights, so the next item is drawn directly below the previous one.
                if (itemBitmap == null) {
                    continue;
                }
                canvas.drawBitmap(itemBitmap, 0.0F, top, paint);
                top += itemBitmap.getHeight();
                itemBitmap.recycle();
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the whole signing block, from its leading size field to the trailing magic, paired
     * with its file offset. A missing or inconsistent block throws SignatureNotFoundException, and
     * a missing end record throws IOException.
     */
    public static ByteBufferPair<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel)
            throws SignatureNotFoundException, IOException {

        // Find the ZIP End of Central Directory (EOCD) record.
        Long eocdOffset =
                findEndOfCentralDirectory(fileChannel);
        if (eocdOffset == null) {
            throw new IOException(
                    "ZIP End of Central Directory (EOCD) record not found");
        }

        // Read in the EOCD block.
        ByteBuffer eocd =
                ByteBuffer.allocate(22);
        // The EOCD record is 22 bytes, and the little-endian int at byte 16 is the start offset of
        // the central directory.
        fileChannel.position(eocdOffset);

        fileChannel.read(eocd);

        eocd.order(ByteOrder.LITTLE_ENDIAN);

        // Extract the offset for the start of the Central Directory section of the ZIP.
        long cdOffset = eocd.getInt(16);
        // Below 32 bytes there is no room for the header size, the footer size and the magic in
        // front of the central directory.
        if (cdOffset < 32) {
            throw new SignatureNotFoundException(
                    "APK too small for APK Signing Block. ZIP Central Directory offset: " + cdOffset);
        }
        // Read the magic and blockSize before the Central Directory.
        ByteBuffer blockMagicAndSize =
                ByteBuffer.allocate(16 + 8);
        // The 24 bytes just before the central directory hold the footer: an 8-byte block size
        // followed by two 8-byte magic values.
        fileChannel.position(cdOffset - blockMagicAndSize.capacity());
        fileChannel.read(blockMagicAndSize);

        blockMagicAndSize.order(ByteOrder.LITTLE_ENDIAN);
        if (blockMagicAndSize.getLong(8) != 2334950737559900225L
                || blockMagicAndSize.getLong(16) != 3617552046287187010L) {
            throw new SignatureNotFoundException(
                    "No APK Signing Block before ZIP Central Directory");
        }
        // The size excludes the leading 8-byte size field, so totalSize adds 8. For example, a
        // blockSize of 4096 and cdOffset of 100000 give totalSize 4104 and a block start of 95896.
        long blockSize = blockMagicAndSize.getLong(0);
        // The upper bound keeps blockSize + 8 within int range for the cast and the ByteBuffer
        // allocation.
        if ((blockSize < blockMagicAndSize.capacity()) || (blockSize > Integer.MAX_VALUE - 8)) {
            throw new SignatureNotFoundException(
                    "APK Signing Block size out of range: " + blockSize);
        }
        int totalSize = (int) (blockSize + 8);
        long apkSigningBlockOffset = cdOffset - totalSize;
        if (apkSigningBlockOffset < 0) {
            throw new SignatureNotFoundException(
                    "APK Signing Block offset out of range: " + apkSigningBlockOffset);
        }

        ByteBuffer apkSigningBlock = ByteBuffer.allocate(totalSize);
        fileChannel.position(apkSigningBlockOffset);
        fileChannel.read(apkSigningBlock);

        apkSigningBlock.order(ByteOrder.LITTLE_ENDIAN);

        // The header copy of the size must match the footer copy; a mismatch means the bytes
        // before the central directory are not one consistent block.
        long blockSizeFromHeader = apkSigningBlock.getLong(0);
        if (blockSizeFromHeader != blockSize) {
            throw new SignatureNotFoundException(
                    "APK Signing Block sizes in header and footer do not match: "
                            + blockSizeFromHeader + " vs " + blockSize);
        }
        return new ByteBufferPair<ByteBuffer, Long>(apkSigningBlock, apkSigningBlockOffset);
    }

    // 从文件末尾向前查找 EOCD 记录，找不到时返回 null
    private static Long findEndOfCentralDirectory(
            FileChannel
                    fileChannel
    ) throws IOException {
        // The comment field of the end record is two bytes, so at most 65535 comment bytes can
        // follow the 22-byte record.
        int MAX_COMMENT_SIZE = 65535;
        int EOCD_SIZE = 22;
        final int ZIP_EOCD_REC_SIZE = 22;
        final int ZIP_EOCD_REC_SIG = 0x06054b50;
        final int ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20;
        long size = fileChannel.size();
        if (size < EOCD_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
        }
        long maxCommentSize = Math.min((size - EOCD_SIZE), MAX_COMMENT_SIZE);
        Long eocdOffset = null;
        // Scans backwards, one byte at a time, from where the record would start with no comment.
        // readOffset is the number of bytes that would follow the record.
        for (int readOffset = 0; readOffset <= maxCommentSize; readOffset++) {

            long position = size - ZIP_EOCD_REC_SIZE - readOffset;
            ByteBuffer integerByteBuffer = ByteBuffer.allocate(4);
            fileChannel.position(position);
            fileChannel.read(integerByteBuffer);
            integerByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int payload = integerByteBuffer.getInt(0);
            if (payload == ZIP_EOCD_REC_SIG) {

                ByteBuffer shortByteBuffer = ByteBuffer.allocate(2);
                fileChannel.position(position + ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET);
                fileChannel.read(shortByteBuffer);
                shortByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                short comment = shortByteBuffer.getShort(0);
                // A match needs both the signature and a comment length equal to the trailing byte
                // count. For example, in a 1000-byte file with a 10-byte comment, the record is
                // found at 968 when readOffset is 10.
                if (comment == readOffset) {
                    eocdOffset = position;
                    break;
                }
            }
        }

        return eocdOffset;
    }

    /**
     * 解析 APK 签名块中的 ID-值 对
     */
    public static Map<Integer, ByteBuffer> parseSigningBlockPairs(ByteBuffer byteBuffer) throws SignatureNotFoundException {
        // The buffer must be little-endian and hold a whole signing block, as returned by
        // findApkSigningBlock. Entries go into a LinkedHashMap in file order, and a repeated ID
        // keeps the later value.
        int sizeFieldLength = 8;

        int sigBlockCount = 0;
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        // This drops the 24-byte footer; together with skipping the 8-byte leading size below, the
        // slice covers only the entries. For example, a 4104-byte block gives 4072 entry bytes,
        // from byte 8 to byte 4080.
        int blockSigningSize = byteBuffer.capacity() - 24;
        Map<Integer, ByteBuffer> allBuffer = new LinkedHashMap<Integer, ByteBuffer>();


        if (blockSigningSize < 8) {
            throw new IllegalArgumentException("end < start: " + blockSigningSize + " < " + 8);
        }

        int originalLimit, originalPosition;
        if (blockSigningSize > byteBuffer.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + blockSigningSize + " > " + byteBuffer.capacity());
        }
        originalLimit = byteBuffer.limit();
        originalPosition = byteBuffer.position();
        ByteBuffer result;
        try {
            byteBuffer.position(0);
            byteBuffer.limit(blockSigningSize);
            byteBuffer.position(8);
            result = byteBuffer.slice();
            result.order(byteBuffer.order());

        } finally {
            // The caller's position and limit are restored even if slicing throws, so the input
            // buffer can be read again afterwards.
            byteBuffer.position(0);
            byteBuffer.limit(originalLimit);
            byteBuffer.position(originalPosition);
        }

        while (result.hasRemaining()) {
            sigBlockCount++;
            if (result.remaining() < sizeFieldLength) {
                throw new SignatureNotFoundException(
                        "Insufficient data to read size of APK Signing Block entry #" + sigBlockCount);
            }
            // Each entry is an 8-byte length, then a 4-byte ID, then length - 4 value bytes; a
            // length below 4 cannot hold the ID.
            long lenLong = result.getLong();
            if ((lenLong < 4) || (lenLong > Integer.MAX_VALUE)) {
                throw new SignatureNotFoundException(
                        "APK Signing Block entry #" + sigBlockCount
                                + " size out of range: " + lenLong);
            }
            int len = (int) lenLong;
            // The next entry position is taken before the ID and value are read, so the loop
            // always advances by the declared length.
            int nextEntryPos = result.position() + len;
            if (len > result.remaining()) {
                throw new SignatureNotFoundException(
                        "APK Signing Block entry #" + sigBlockCount
                                + " size out of range: " + len + ", available: " + result.remaining());
            }

            //key
            Integer sigBlockId = result.getInt();

            int valueLen = len - 4;
            if (valueLen < 0) {
                throw new IllegalArgumentException("size: " + valueLen);
            }

            ByteBuffer value;
            int resultLimit = result.limit();
            int valueStart = result.position();
            int end = valueStart + valueLen;
            if ((end < valueStart) || (end > resultLimit)) {
                throw new BufferUnderflowException();
            }
            result.limit(end);
            try {
                // The value is a slice that shares content with the block buffer, covering only
                // its own value bytes; the finally block restores the limit for the next entry.
                value = result.slice();
                value.order(result.order());
                result.position(end);
            } finally {
                result.limit(resultLimit);
            }
            allBuffer.put(sigBlockId, value);

            result.position(nextEntryPos);
        }
        return allBuffer;
    }

    /**
     * Returns null on every failure: unreadable file, no signing block, a malformed entry, or a
     * missing channel entry. The exception is swallowed and both handles are closed in the finally
     * block.
     */
    public static String readApkChannelData(File file) {
        byte[] apkChannelData = null;
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        Map<Integer, ByteBuffer> allBuffer = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            fileChannel = randomAccessFile.getChannel();

            // Find the APK Signing Block. The block immediately precedes the Central Directory.
            ByteBufferPair<ByteBuffer, Long> signingBlock = findApkSigningBlock(fileChannel);
            allBuffer = parseSigningBlockPairs(signingBlock.first);

        } catch (Exception ignored) {

        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        ByteBuffer channelBuffer = null;
        if (allBuffer != null) {
            // Only this one entry ID is read; all other signing-block entries are ignored.
            channelBuffer = allBuffer.get(0x71777777);
        }
        if (channelBuffer != null) {
            apkChannelData = copyBuffer(channelBuffer);
        }
        String channelJsonStr = null;
        if (apkChannelData != null) {
            try {
                channelJsonStr = new String(apkChannelData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return channelJsonStr;
    }

    private static byte[] copyBuffer(ByteBuffer buffer) {
        // This relies on a heap-backed buffer; slices of ByteBuffer.allocate buffers have an
        // array, and arrayOffset plus position/limit select just the value bytes.
        return Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position(),
                buffer.arrayOffset() + buffer.limit());
    }

    /**
     * Reads the installed APK file on every call and returns "0" when there is no source path, no
     * channel entry, or invalid JSON.
     */
    public static String getChannelId(Context context) {
        String publishChannel = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai != null) {
                publishChannel = ai.sourceDir;
            }
        } catch (Throwable e) {
        }

        ChannelInfo publishInfo = null;
        if (!TextUtils.isEmpty(publishChannel)) {
            File file = new File(publishChannel);
            HashMap<String, String> map = null;
            try {
                String jsonContent = readApkChannelData(file);
                if (jsonContent != null) {
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    // Every JSON value is stored as a string via getString, so nested objects or
                    // numbers become text.
                    Iterator<?> it = jsonObject.keys();
                    map = new HashMap<String, String>();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                map = null;
            }
            if (map != null) {
                // The "channel" key becomes the channel name; the remaining keys go into
                // ChannelInfo as extra values.
                publishChannel = map.get("channel");
                if (map.containsKey("channel"))
                    map.remove("channel");
                publishInfo = new ChannelInfo(publishChannel, map);
            }
        }

        return publishInfo == null ? "0" : publishInfo.channel;
    }

    public static ValueStore parseUrlParams(String url) {
        ValueStore params = null;
        // Keeps only the text after the first '?' and before the next '#'; a url without '?' gives
        // an empty ValueStore.
        if (url != null && url.indexOf('?') > -1) {
            String query = url.substring(url.indexOf('?') + 1);
            int index = query.indexOf('#');
            if (index > -1) {
                query = query.substring(0, index);
            }
            params = parseQuery(query);
        }
        return params == null ? new ValueStore() : params;
    }

    /**
     * Each pair is split at the first '=', so "a=b=c" gives key a and value "b=c", and pieces
     * without '=' are skipped. For example, "a=1&b=2&a=3" stores a as {0:"1", 2:"3"} and b as
     * {1:"2"}, because total numbers pairs across all keys.
     */
    public static ValueStore parseQuery(String query) {
        ValueStore vars = new ValueStore();
        String[] pairs = query.split("&");
        if (pairs != null && pairs.length > 0) {
            int pairIndex = 0;
            while (pairIndex < pairs.length) {
                String pair = pairs[pairIndex];
                String[] parts = pair.split("=", 2);
                if (parts != null && parts.length == 2) {
                    // The single-argument URLDecoder.decode turns '+' into a space and decodes %XX
                    // escapes.
                    String key = URLDecoder.decode(parts[0]);
                    String rawValue = URLDecoder.decode(parts[1]);
                    if (key != null) {
                        vars.count++;
                        // A maxCount above -1 caps the number of pairs; the pair that exceeds
                        // it throws.
                        if (vars.maxCount > -1 && vars.count > vars.maxCount) {
                            throw new IllegalStateException("parameters.maxCountFail: " + vars.maxCount);
                        }
                        Map<Integer, Object> indexedValues = vars.values.get(key);
                        if (indexedValues == null) {
                            // A key seen more than once keeps all of its values in insertion order
                            // under one map; a repeated key does not overwrite earlier values.
                            indexedValues = new LinkedHashMap(1);
                            vars.values.put(key, indexedValues);
                        }
                        Integer num = vars.total;
                        vars.total = vars.total + 1;
                        indexedValues.put(num, rawValue == null ? "" : rawValue);
                    }
                }
                pairIndex++;
            }
        }
        return vars;
    }


}
