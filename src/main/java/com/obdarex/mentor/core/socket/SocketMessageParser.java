/*
 * Turns socket payloads into message objects by reading the integer field t from the JSON and
 * picking a class for it. parseCommand handles the strings the client reports as sent, and
 * parsePushMessage handles pushed bytes, first gunzipping them when they start with the gzip
 * header. Each returns null for an unknown type, bad JSON or undecodable bytes, and the chosen
 * object fills itself from the same JSON text.
 */
package com.obdarex.mentor.core.socket;

import android.util.Log;

import com.obdarex.mentor.core.socket.message.BaseMessage;
import com.obdarex.mentor.core.socket.message.ChatMessage;
import com.obdarex.mentor.core.socket.message.MediaResponse;
import com.obdarex.mentor.core.socket.message.MessageDetailResponse;
import com.obdarex.mentor.core.socket.message.MessageListResponse;
import com.obdarex.mentor.core.socket.message.NotifyResponse;
import com.obdarex.mentor.core.socket.message.ResponseMessage;
import com.obdarex.mentor.core.socket.message.SeqRangeResponse;
import com.obdarex.mentor.core.socket.message.SeqTimeMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessageParser {

    public static BaseMessage parseCommand(String res) {
        JSONObject tObject = null;
        int t = 1;
        BaseMessage message = null;
        try {
            tObject = new JSONObject(res);
            // optInt gives 0 when t is absent, which matches no case, so the method returns null;
            // t 1 builds a ChatMessage and t 9 a SeqTimeMessage.
            t = tObject.optInt("t");
            switch (t) {
                case 1:
                    message = new ChatMessage();
                    break;
                case 9:
                    message = new SeqTimeMessage();
                    break;
            }
            if (message != null) {
                message.fromJson(res);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }
    
    public static ResponseMessage parsePushMessage(byte[] msg) {
        ResponseMessage message = null;
        // Null or empty input skips all parsing and returns null.
        if (msg != null && msg.length != 0) {

            JSONObject tObject = null;
            int t = 1;
            try {
            	String res = null;
            	// GZIP magic header
            	if (msg.length >=2 && msg[0] == (byte)0x1F && msg[1] == (byte)0x8B) {
            		GZIPInputStream gzin;
            		try {
            			gzin = new GZIPInputStream(new ByteArrayInputStream(msg));
            			Reader r = new InputStreamReader(gzin, "UTF-8");
            			Writer w = new StringWriter();
            			char[] buf = new char[1024];
            			int l;
            			// Copies the decompressed text in chunks of up to 1024 chars until read
            			// reports the end of the stream.
            			while ((l = r.read(buf)) > 0) {
            				w.write(buf, 0, l);
            			}
            			res = w.toString();
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
            	} else {
            		try {
            			res = new String(msg, "UTF-8");
            		} catch (UnsupportedEncodingException e) {
            			e.printStackTrace();
            		}
            	}
            	if (res != null) {
            		tObject = new JSONObject(res);
            		Log.e("push", tObject.toString());
            		t = tObject.optInt("t");
            		// Types 2, 3, 4, 10 and 11 map to the response classes below; any other value
            		// leaves message null.
            		switch (t) {
            		case 2:
            			message = new MediaResponse();
            			break;
            		case 3:
            			message = new MessageDetailResponse();
            			break;
            		case 4:
            			message = new NotifyResponse();
            			break;
            		case 10:
            			message = new SeqRangeResponse();
            			break;
            		case 11:
            			message = new MessageListResponse();
            			break;
            		}
            		if (message != null) {
            			message.parseResponse(res);
            		}
            	}

            } catch (JSONException e) {
                e.printStackTrace();
                message = null;
            }
        }
        return message;
    }
    
}
