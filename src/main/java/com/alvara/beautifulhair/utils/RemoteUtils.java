/*
 * Turns each public API method into one call of post, which encodes its name/value pairs, sends
 * them through send and hands the reply to deliver for parsing and return to the main thread.
 * upDateIcon takes its own path, sending the raw file with the token in the URL, then joins the
 * same deliver step. Every request runs on a new thread, so concurrent calls reply in the order
 * they finish, not the order they were made. SERVER_URL and TOKEN are read on that thread as the
 * request is built.
 */
package com.alvara.beautifulhair.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvara.beautifulhair.json.AliPayOrderJosnParser;
import com.alvara.beautifulhair.json.BaseJosnParser;
import com.alvara.beautifulhair.json.CircleListJosnParser;
import com.alvara.beautifulhair.json.CommentListJosnParser;
import com.alvara.beautifulhair.json.HomeServerListJosnParser;
import com.alvara.beautifulhair.json.LoginJosnParser;
import com.alvara.beautifulhair.json.MMDCommentListJosnParser;
import com.alvara.beautifulhair.json.MMDListJosnParser;
import com.alvara.beautifulhair.json.MechanicListJosnParser;
import com.alvara.beautifulhair.json.MsgListJosnParser;
import com.alvara.beautifulhair.json.MyCommentListJosnParser;
import com.alvara.beautifulhair.json.OrderListJosnParser;
import com.alvara.beautifulhair.json.ShopListJosnParser;
import com.alvara.beautifulhair.json.SpMechanicListJosnParser;
import com.alvara.beautifulhair.json.SpOrderListJosnParser;
import com.alvara.beautifulhair.json.ZanJosnParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Every call to the salon server. Each request runs off the main thread, posts its form fields
 * (with Constants.TOKEN as "token" when logged in) to SERVER_URL + "api/" + name, parses the
 * reply with the parser of the entity the caller expects, and calls result on the main thread.
 * A request that fails gives an empty reply, which the parsers turn into error().
 */
public class RemoteUtils {
	private static final String TAG = "RemoteUtils";
	/**
	 * Bound to the main looper, so callbacks posted through deliver run on the UI thread whichever
	 * thread loads this class.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Turns a reply body into the entity passed to result; replies of the same shape share one
	 * parser.
	 */
	private interface Parser {
		Object parse(String json);
	}

	/**
	 * Each parse makes a new JosnParser, so one shared constant can serve requests running at once
	 * without sharing parser state.
	 */
	private static final Parser BASE = new Parser() {
		public Object parse(String json) {
			BaseJosnParser p = new BaseJosnParser();
			p.setJson(json);
			return p.parser();
		}
	};
	private static final Parser SHOP_LIST = new Parser() {
		public Object parse(String json) {
			ShopListJosnParser p = new ShopListJosnParser();
			p.setJson(json);
			return p.parser();
		}
	};
	private static final Parser MMD_LIST = new Parser() {
		public Object parse(String json) {
			MMDListJosnParser p = new MMDListJosnParser();
			p.setJson(json);
			return p.parser();
		}
	};
	private static final Parser ORDER_LIST = new Parser() {
		public Object parse(String json) {
			OrderListJosnParser p = new OrderListJosnParser();
			p.setJson(json);
			return p.parser();
		}
	};
	private static final Parser ZAN = new Parser() {
		public Object parse(String json) {
			ZanJosnParser p = new ZanJosnParser();
			p.setJson(json);
			return p.parser();
		}
	};
	private static final Parser LOGIN = new Parser() {
		public Object parse(String json) {
			LoginJosnParser p = new LoginJosnParser();
			p.setJson(json);
			return p.parser();
		}
	};

	// ----------------------------------------------------------------- 首页、美美哒

	public static void getHomeServer(WHTTHttpRequestCallBack cb) {
		// Sends Constants.sex as it stands at call time, so the reply follows the theme chosen
		// last.
		post("getHomeServer", new Parser() {
			public Object parse(String json) {
				HomeServerListJosnParser p = new HomeServerListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "sex", Constants.sex);
	}

	public static void getMMDList(String page, String size, WHTTHttpRequestCallBack cb) {
		// page and size go as strings, exactly as the caller formats them.
		post("getMMDList", MMD_LIST, cb, "page", page, "size", size);
	}

	public static void getMMDInfo(String id, WHTTHttpRequestCallBack cb) {
		// The single item comes back through the list parser, as with getShopInfo and
		// getOrderInfo.
		post("getMMDInfo", MMD_LIST, cb, "id", id);
	}

	public static void getZanMMD(String id, WHTTHttpRequestCallBack cb) {
		post("getZanMMD", ZAN, cb, "id", id);
	}

	public static void zanMMD(String id, WHTTHttpRequestCallBack cb) {
		post("zanMMD", ZAN, cb, "id", id);
	}

	public static void sendMMD(String id, String content, WHTTHttpRequestCallBack cb) {
		post("sendMMD", BASE, cb, "id", id, "content", content);
	}

	public static void getMMDCommentList(String id, String page, String size, WHTTHttpRequestCallBack cb) {
		post("getMMDCommentList", new Parser() {
			public Object parse(String json) {
				MMDCommentListJosnParser p = new MMDCommentListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "id", id, "page", page, "size", size);
	}

	public static void getMyMMDList(String page, String size, WHTTHttpRequestCallBack cb) {
		post("getMyMMDList", MMD_LIST, cb, "page", page, "size", size);
	}

	public static void getZanMMDList(String page, String size, WHTTHttpRequestCallBack cb) {
		post("getZanMMDList", MMD_LIST, cb, "page", page, "size", size);
	}

	// ----------------------------------------------------------------- 理发店

	public static void getShopInfo(String id, WHTTHttpRequestCallBack cb) {
		post("getShopInfo", SHOP_LIST, cb, "id", id);
	}

	public static void getShopList(String circle_id, String sort, String keyword, String page, String size,
			WHTTHttpRequestCallBack cb) {
		// Pairs are sent in this order; a null value, such as an unset keyword, goes as an empty
		// field.
		post("getShopList", SHOP_LIST, cb, "circle_id", circle_id, "sort", sort, "keyword", keyword, "page",
				page, "size", size);
	}

	public static void getShopServerList(String service_id, String circle_id, String sort, String keyword,
			String page, String size, WHTTHttpRequestCallBack cb) {
		post("getShopServerList", SHOP_LIST, cb, "service_id", service_id, "circle_id", circle_id, "sort", sort,
				"keyword", keyword, "page", page, "size", size);
	}

	public static void getCircle(WHTTHttpRequestCallBack cb) {
		// No fields, so only the token is sent.
		post("getCircle", new Parser() {
			public Object parse(String json) {
				CircleListJosnParser p = new CircleListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb);
	}

	public static void getCommentList(String id, String page, String size, WHTTHttpRequestCallBack cb) {
		post("getCommentList", new Parser() {
			public Object parse(String json) {
				CommentListJosnParser p = new CommentListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "id", id, "page", page, "size", size);
	}

	public static void getMyCommentList(String page, String size, WHTTHttpRequestCallBack cb) {
		post("getMyCommentList", new Parser() {
			public Object parse(String json) {
				MyCommentListJosnParser p = new MyCommentListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "page", page, "size", size);
	}

	/** Comments on a finished booking order, with its stars. */
	public static void sendComment(String id, String content, String level, WHTTHttpRequestCallBack cb) {
		post("sendComment", BASE, cb, "id", id, "content", content, "level", level);
	}

	public static void getMechanicList(String m_id, String service_id, String page, String size,
			WHTTHttpRequestCallBack cb) {
		post("getMechanicList", new Parser() {
			public Object parse(String json) {
				MechanicListJosnParser p = new MechanicListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "m_id", m_id, "service_id", service_id, "page", page, "size", size);
	}

	public static void getSpMechanicList(String service_id, String page, String size, WHTTHttpRequestCallBack cb) {
		post("getSpMechanicList", new Parser() {
			public Object parse(String json) {
				SpMechanicListJosnParser p = new SpMechanicListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "service_id", service_id, "page", page, "size", size);
	}

	// ----------------------------------------------------------------- 订单

	/** Books a technician; sub_time is in Unix seconds. */
	public static void setOrder(String c_id, String m_id, String t_id, String phone, String number,
			String sub_time, String remark, WHTTHttpRequestCallBack cb) {
		post("setOrder", BASE, cb, "c_id", c_id, "m_id", m_id, "t_id", t_id, "phone", phone, "number", number,
				"sub_time", sub_time, "remark", remark);
	}

	public static void getOrderList(String page, String size, WHTTHttpRequestCallBack cb) {
		post("getOrderList", ORDER_LIST, cb, "page", page, "size", size);
	}

	public static void getOrderInfo(String id, WHTTHttpRequestCallBack cb) {
		post("getOrderInfo", ORDER_LIST, cb, "id", id);
	}

	public static void cancelOrder(String id, WHTTHttpRequestCallBack cb) {
		post("cancelOrder", BASE, cb, "id", id);
	}

	public static void finishOrder(String id, WHTTHttpRequestCallBack cb) {
		post("finishOrder", BASE, cb, "id", id);
	}

	/** Creates the special-service order and gives what the pay SDK needs for it. */
	public static void getPayOrder(String service_id, String m_id, WHTTHttpRequestCallBack cb) {
		// Its reply is the AliPayOrderEntity from which SpMechanicPayActivity reads success, msg
		// and pay_number.
		post("getPayOrder", new Parser() {
			public Object parse(String json) {
				AliPayOrderJosnParser p = new AliPayOrderJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "service_id", service_id, "m_id", m_id);
	}

	public static void getSpOrderList(String page, String size, WHTTHttpRequestCallBack cb) {
		post("getSpOrderList", new Parser() {
			public Object parse(String json) {
				SpOrderListJosnParser p = new SpOrderListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "page", page, "size", size);
	}

	// ----------------------------------------------------------------- 用户

	/** Asks the server to send the SMS code to the phone. */
	public static void getVerify(String phone, WHTTHttpRequestCallBack cb) {
		// LoginActivity reads only success and msg from this reply.
		post("getVerify", BASE, cb, "phone", phone);
	}

	public static void login(String phone, String verify, WHTTHttpRequestCallBack cb) {
		// The reply, parsed by LOGIN, carries l_user, which LoginActivity stores in Constants.
		post("login", LOGIN, cb, "phone", phone, "verify", verify);
	}

	public static void getMsgList(String page, String size, WHTTHttpRequestCallBack cb) {
		post("getMsgList", new Parser() {
			public Object parse(String json) {
				MsgListJosnParser p = new MsgListJosnParser();
				p.setJson(json);
				return p.parser();
			}
		}, cb, "page", page, "size", size);
	}

	public static void changeName(String name, WHTTHttpRequestCallBack cb) {
		post("changeName", BASE, cb, "name", name);
	}

	/** Uploads the avatar file; the reply holds the user with the new icon URL. */
	public static void upDateIcon(final File file, final WHTTHttpRequestCallBack cb) {
		// Runs off the main thread like post, but the file bytes are the body, so the token cannot
		// go in a form field.
		new Thread() {
			@Override
			public void run() {
				String json = "";
				try {
					// The whole file is read into memory before sending; a missing or unreadable
					// file lands in the catch, and the reply stays empty.
					byte[] data = readAll(new FileInputStream(file));
					// URLEncoder keeps a token with reserved characters from breaking the query
					// string.
					json = send(Constants.SERVER_URL + "api/upDateIcon?token="
							+ URLEncoder.encode(Constants.TOKEN, "UTF-8"), "image/jpeg", data);
				} catch (IOException e) {
					Log.e(TAG, "upDateIcon: " + e);
				}
				// Uses LOGIN, so the reply's user comes back in the same entity type as at login.
				deliver(LOGIN, json, cb);
			}
		}.start();
	}

	/**
	 * fields alternate name and value and must have an even count; an odd count makes fields[i +
	 * 1] throw out of bounds, which is not an IOException, so no callback comes.
	 */
	private static void post(final String api, final Parser parser, final WHTTHttpRequestCallBack cb,
			final String... fields) {
		new Thread() {
			@Override
			public void run() {
				// Stays empty when any step throws IOException, so deliver still runs and the
				// caller still gets an entity.
				String json = "";
				try {
					// The token field always goes first, even as "token=" with an empty value when
					// logged out.
					StringBuilder form = new StringBuilder("token=").append(URLEncoder.encode(Constants.TOKEN, "UTF-8"));
					for (int i = 0; i < fields.length; i += 2) {
						// Names go in unencoded, so they must be URL-safe; values are UTF-8
						// URL-encoded and null becomes empty, so "a b" is sent as a+b.
						form.append('&').append(fields[i]).append('=')
								.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
					}
					// SERVER_URL must end in a slash, since "api/" is appended to it directly.
					json = send(Constants.SERVER_URL + "api/" + api, "application/x-www-form-urlencoded",
							form.toString().getBytes("UTF-8"));
				} catch (IOException e) {
					// Logged with the api name, so the failing call can be told apart.
					Log.e(TAG, api + ": " + e);
				}
				deliver(parser, json, cb);
			}
		}.start();
	}

	private static void deliver(Parser parser, String json, final WHTTHttpRequestCallBack cb) {
		// Parsing runs on the worker thread; only the finished entity crosses to the main thread.
		final Object entity = parser.parse(json);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.result(entity);
			}
		});
	}

	private static String send(String url, String type, byte[] body) throws IOException {
		// Each call opens its own connection and disconnects it in finally, whether or not reading
		// succeeds.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Allows 10 s to connect and 20 s per read; a timeout throws an IOException subclass,
			// which post treats like any other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// For an HTTP error status, getInputStream throws, so error bodies are never read and
			// the caller gets the empty reply.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads until the end of the stream and closes the stream in every case; the whole body is
	 * held in memory.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end and, with a non-empty buffer, never returns 0, so "> 0"
			// stops only at the end.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
