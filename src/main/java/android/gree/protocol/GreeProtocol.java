/*
 * Generic dispatch call: action, function type and varargs in, Object out.
 */
package android.gree.protocol;

public interface GreeProtocol {

    Object call(String action, String funcType, Object... params);

}
