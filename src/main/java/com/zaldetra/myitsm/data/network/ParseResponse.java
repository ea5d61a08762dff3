package com.zaldetra.myitsm.data.network;

import app.util.SmartItUtils;

import app.util2.SerializationUtils;

import com.google.gson.JsonSyntaxException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Parses the content of {@link Response} objects into applications-specific
 * objects.
 */
public final class ParseResponse {
	public static final String TAG = ParseResponse.class.getName();
	public static final boolean LOG_FORMATTED_JSONS = false;

	/**
	 * Parses the body of the response as a JSON stream and returns the specified
	 * type.
	 *
	 * @param <ReturnType> The expected return type of the generic method.
	 * @param body    A parsable response body.
	 * @param type    The Type that the body should be parsed as.
	 *
	 * @return The parsed Type.
	 */
	public static <ReturnType> ReturnType asObjectFromJson(ResponseBody body,
			Type type) {
		// Callers that pass no type (follow, unfollow) only want the success; nothing is parsed.
		if (type == null) {
			return null;
		}
		try {
			// Reuse the body's cached reader, created on first use and stored on the body, so a
			// second call continues from where the first parse stopped rather than restarting.
			Reader reader = body.charStream();
			return SerializationUtils.GSON.fromJson(reader, type);
		} catch (JsonSyntaxException e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error("JsonSyntaxException", e);
			}
			throw e;
		}
	}

	/**
	 * Returns the body of a {@link Response} as a String.
	 *
	 * @param response The response to read.
	 * @return The body of the response, or an empty String if it has none.
	 */
	public static String asString(Response response) throws IOException {
		if (response.body() != null) {
			return response.body().string();
		}
		return "";
	}

	/**
	 * Writes an {@link InputStream} response to a String.
	 *
	 * @param responseInputStream The response to convert.
	 * @return The parsed String response.
	 * @throws java.io.IOException When reading the input stream.
	 */
	public static String asString(InputStream responseInputStream)
			throws IOException {
		return asString(responseInputStream, SmartItUtils.loggingEnabled);
	}

	/**
	 * Writes an {@link InputStream} response to a String.
	 *
	 * @param responseInputStream The response to convert.
	 * @param isDebug             If true, the response is logged when logging is enabled.
	 * @return The parsed String response.
	 * @throws java.io.IOException When reading the input stream.
	 */
	public static String asString(InputStream responseInputStream,
			boolean isDebug) throws IOException {
		// A null stream gives "" rather than an exception.
		String responseString = "";
		if (responseInputStream != null) {
			// No charset is passed, so the platform default decodes the bytes. This method never
			// closes the stream; the caller owns it.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseInputStream));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so "a\nb" comes back as "ab".
				builder.append(line);
			}
			responseString = builder.toString();
		}

		// Both the global flag and isDebug must be true for the response to be logged.
		if (SmartItUtils.loggingEnabled && isDebug) {
			SmartItUtils.logLong(TAG, "Response: "
					+ responseString);
		}
		return responseString;
	}

	/**
	 * Writes a ResponseBody response into a {@link File}.
	 *
	 * @param body The response body to convert.
	 * @param file The file to write to.
	 * @return The input file.
	 * @throws java.io.IOException When reading the stream.
	 */
	public static File asFile(ResponseBody body, File file) throws IOException {
		// Failing here, before the output stream opens, leaves any existing file untouched.
		if (body == null) {
			throw new IOException("response body == null");
		}
		try (InputStream inputStream = body.byteStream()) {
			// Opening the stream truncates an existing file. If reading fails partway, a partial
			// file stays on disk.
			try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
				byte[] bytes = new byte[1024];
				int bytesRead;
				while ((bytesRead = inputStream.read(bytes)) != -1) {
					// Only bytesRead bytes are written, because the last read usually fills less than the
					// 1024-byte buffer.
					fileOutputStream.write(bytes, 0, bytesRead);
				}
				return file;
			}
		}
	}

}
