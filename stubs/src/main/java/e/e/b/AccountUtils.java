/* Stand-in for the analytics SDK internals (e.e.*, not served): type checks of header values and the app's account. */
package e.e.b;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class AccountUtils {
    /** Each value must be one of valueTypes, or an array (when arrayTypes is given) of those. */
    public static boolean checkTypes(JSONObject o, Class<?>[] valueTypes, Class<?>[] arrayTypes) throws JSONException {
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            Object v = o.get(keys.next());
            if (v instanceof JSONArray) {
                if (arrayTypes == null) {
                    return false;
                }
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++) {
                    if (!isOneOf(a.get(i), arrayTypes)) {
                        return false;
                    }
                }
            } else if (!isOneOf(v, valueTypes)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOneOf(Object v, Class<?>[] types) {
        for (Class<?> t : types) {
            if (t.isInstance(v)) {
                return true;
            }
        }
        return false;
    }

    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(context.getPackageName());
        return accounts.length > 0 ? accounts[0] : null;
    }
}
