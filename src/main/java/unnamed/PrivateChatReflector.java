/*
 * Calls static methods, and reads one static field, on private-chat classes looked up by name at
 * runtime, so it works whether or not those classes are present. Each method resolves the class
 * and the exact parameter types on every call and invokes with a null receiver. When lookup or
 * invocation fails it falls back to a default: nothing for void methods, 0, false or null for
 * results. The first eight methods catch only the reflective exceptions they list, while the last
 * two catch every exception and print it.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import tv.garvoza.base.bean.NetTransationBean;

public class PrivateChatReflector {
    public static void init(Context context) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = clazz.getMethod("init", Context.class);
            // The null receiver means a static call; an exception thrown inside the target arrives
            // as InvocationTargetException and is ignored too.
            method.invoke(null, context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
    }

    public static void insertMsg(NetTransationBean netTransationBean) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = clazz.getMethod("insertMsg", NetTransationBean.class);
            method.invoke(null, netTransationBean);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
    }

    public static void insertUser(String scid, String nickname, @Nullable Integer level, String img, int age, int imgLoot) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = clazz.getMethod(
                    "insertUser", String.class, String.class, Integer.class, String.class, int.class, int.class);
            method.invoke(null, scid, nickname, level, img, age, imgLoot);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
    }

    public static void updateMsgSendState(int code, int status) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = clazz.getMethod("updateMsgSendState", int.class, int.class);
            method.invoke(null, code, status);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
    }

    public static int getUnreadMsgCount() {
        // Stays 0 when the class or method cannot be found or invoked.
        int unReadMsgCount = 0;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = clazz.getMethod("getALLUnReadMsgCount");
            unReadMsgCount = (int) method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
        return unReadMsgCount;
    }

    public static void updateMsgSendStateById(long id, int status, int isTmp) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            // Same name as updateMsgSendState; the long first parameter selects the three-argument
            // overload.
            Method method = clazz.getMethod("updateMsgSendState", long.class, int.class, int.class);
            method.invoke(null, id, status, isTmp);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
    }

    public static void setAttentionRelation(long attention, int tmprelation) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            Method method = clazz.getMethod("updateAttentionAndTmprelation", long.class, int.class);
            method.invoke(null, attention, tmprelation);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
    }

    public static Set<Long> getBlackSet() {
        Set<Long> blackSet = null;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            // getField finds public fields only; blackSet stays null when it cannot be read, so
            // callers must handle null.
            Field field = clazz.getField("blackSet");
            blackSet = (Set<Long>) field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored) {

        }
        return blackSet;
    }

    public static boolean setSendMsgState(long messageId, int status, int fee, int errorid) {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = clazz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class);
            // Returns false on any failure, including an exception inside the target method.
            ret = (boolean) method.invoke(null, messageId, status, fee, errorid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static int setSendMsgStateWithText(long messageId, int status, int fee, int errorid, @Nullable String newMsg) {
        int ret = 0;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            // Selects the five-parameter overload with a trailing String, which may be null; the
            // int result is 0 on failure.
            Method method = clazz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class, String.class);
            ret = (int) method.invoke(null, messageId, status, fee, errorid, newMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
