/*
 * Uploads a bitmap as a profile image in the background. execute must receive a Context, an access
 * token and an UploadListener, in that order. doInBackground sends crop metadata and a JPEG of the
 * bitmap as a multipart POST to the images endpoint on the configured host, and reduces the JSON
 * reply to an UploadResult. onPostExecute then runs on the main thread and rewrites the URL for
 * the listener. On failure the result is null, and the message stored in a field is passed on
 * instead.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

final class ImageUploadTask extends AsyncTask {
    /**
     * JPEG matches the image/jpeg media type and the .jpg file name used in the request.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Bitmap bitmap;
    private int errorCode;
    private String errorMessage;
    /**
     * Assigned in the background from the third execute argument and read only in onPostExecute.
     */
    private UploadListener listener;

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return uploadBitmap(objArr);
    }

    interface UploadListener {
        void onUploaded(String str);

        void onUploadError(String str);
    }

    // Rewrites the returned image URL to its 192 pixel variant.
    @Override
    protected final void onPostExecute(Object obj) {
        String str;
        UploadResult uploadResult = (UploadResult) obj;
        if (uploadResult != null) {
            // Example: size 400 and URL ".../a_400.jpg" gives ".../a_192.jpg"; the URL is kept as
            // is when the size is already 192 or "400." is not found past index 0.
            String str2 = uploadResult.size + ".";
            int indexOf = uploadResult.imageUrl.indexOf(str2);
            if (192 == uploadResult.size || indexOf <= 0) {
                str = uploadResult.imageUrl;
            } else {
                str = uploadResult.imageUrl.substring(0, indexOf) + "192." + uploadResult.imageUrl.substring(indexOf + str2.length());
            }
            if (!StringUtils.isEmpty(str)) {
                this.listener.onUploaded(str);
            } else {
                this.listener.onUploadError("ImageUrl is empty");
            }
        } else {
            // A null result means uploadBitmap caught an exception and stored its message.
            this.listener.onUploadError(this.errorMessage);
        }
    }

    ImageUploadTask(Bitmap bitmap2) {
        this.bitmap = bitmap2;
    }

    private UploadResult uploadBitmap(Object... objArr) {
        String str;
        // Argument positions are fixed; passing arguments of other types throws ClassCastException
        // here.
        Context context = (Context) objArr[0];
        String str2 = (String) objArr[1];
        this.listener = (UploadListener) objArr[2];
        PhoenixHttp instance = PhoenixHttp.getInstance(context);
        try {
            List<PhoenixHttp.FormField> arrayList = new ArrayList<>();
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            // Centered square crop of the bitmap.
            if (width < height) {
                str = String.format("{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s,\"croph\":%s}", Integer.valueOf((width - width) / 2), Integer.valueOf((height - width) / 2), Integer.valueOf(width), Integer.valueOf(width));
            } else {
                int i = (width - height) / 2;
                str = String.format("{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s,\"croph\":%s}", Integer.valueOf(i), 0, Integer.valueOf(height), Integer.valueOf(height));
            }
            arrayList.add(new PhoenixHttp.FormField("image_post_body", str));
            String str3 = "avatar_" + System.currentTimeMillis() + ".jpg";
            MediaType mediaType = MediaType.parse("image/jpeg");
            Bitmap bitmap2 = this.bitmap;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100; if compression fails, the IOException below is reported with code 1.
            if (bitmap2.compress(compressFormat, 100, byteArrayOutputStream)) {
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                RequestBody imageBody = RequestBody.create(mediaType, byteArray);
                arrayList.add(new PhoenixHttp.FormField("image_file", str3, imageBody));
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("Authorization", "Bearer ".concat(String.valueOf(str2)));
                AuthConfig create = AuthConfig.create(context);
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https").authority(create.host).appendEncodedPath("api/v3/users/@me/images");
                Uri uri = new AuthUrlBuilder(builder).appendCommonParams(context).build();
                // Rejects a non-secure URL with code 2400 before any request is sent.
                if (!PhoenixHttp.isSecureUrl(uri.toString())) {
                    throw new ApiException(2400, "Input url is invalid.", null);
                }
                if (StringUtils.isEmpty(arrayList)) {
                    throw new ApiException(2306, "Multipart body must have at least one part", null);
                }
                // Builds the request from the multipart form and the bearer header, then parses
                // the response body.
                Headers headers = StringUtils.isEmpty(hashMap) ? Headers.of(new HashMap()) : Headers.of(hashMap);
                return parseImageUploadResponse(PhoenixHttp.readBody(instance.execute(context, new Request.Builder().headers(headers).url(uri.toString()).method("POST", PhoenixHttp.buildFormBody(arrayList)).build())));
            }
            throw new IOException("Unable to compress bitmap");
        } catch (ApiException e2) {
            // ApiException keeps the server-side code, while JSON and I/O failures are reported as
            // code 1.
            this.errorCode = e2.code;
            this.errorMessage = e2.getMessage();
        } catch (JSONException | IOException e3) {
            this.errorCode = 1;
            this.errorMessage = e3.getMessage();
        }
        return null;
    }

    // The size field has the form "<width>x<height>".
    private static UploadResult parseImageUploadResponse(String str) throws JSONException {
        String string;
        // The reply must contain an "imageupload" object with imageUrl and size, or getJSONObject
        // or getString throws JSONException.
        JSONObject jSONObject = new JSONObject(str).getJSONObject("imageupload");
        String string2 = jSONObject.getString("imageUrl");
        String string3 = jSONObject.getString("size");
        // 120 is the character 'x', so "400x400" yields a width of 400; a size without 'x' is
        // rejected.
        int indexOf = string3.indexOf(120);
        if (indexOf >= 0) {
            string = string3.substring(0, indexOf);
            return new UploadResult(string2, Integer.parseInt(string));
        }
        throw new JSONException("Unexpected format for size field");
    }
}
