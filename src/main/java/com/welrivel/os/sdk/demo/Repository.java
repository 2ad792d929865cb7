/*
 * Builds fixed sample data for the SDK. It makes a role profile for a given data type and a
 * payment request for a given product id, both filled with hard-coded values plus the current
 * time. Nested lists such as balances and friends are built as org.json arrays and stored as JSON
 * strings. It also keeps one guid in a static field, so every Repository instance reads and writes
 * the same value.
 */
package com.welrivel.os.sdk.demo;

import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Repository {

    /**
     * Static, so a value saved through any instance is what getGuid returns on every instance
     * until the process ends.
     */
    private static String guid = "";

    protected NafUserExtraData createUserPrams(int dataType) {
        NafUserExtraData nafUserExtraData = new NafUserExtraData();
        nafUserExtraData.setDataType(dataType);
        nafUserExtraData.setServerId(1);
        nafUserExtraData.setServerName("华中区");
        nafUserExtraData.setRoleId("1234567");
        nafUserExtraData.setRoleName("班ellor");
        nafUserExtraData.setRoleLevel(100);
        nafUserExtraData.setProfessionId(2);
        nafUserExtraData.setProfession("刺客");
        nafUserExtraData.setPower(10000);
        nafUserExtraData.setVip(5);

        nafUserExtraData.setRoleGender("女");
        nafUserExtraData.setPayTotal(2000);
        nafUserExtraData.setRemainCoinNum(5000);

        nafUserExtraData.setPartyId(1);
        nafUserExtraData.setPartyName("武当派");
        nafUserExtraData.setPartyRoleId(1);
        nafUserExtraData.setPartyRoleName("武当-大师兄");

        // Milliseconds divided down to seconds and cast to int. For example, 1,600,000,123,456 ms
        // becomes 1,600,000,123 s, which is below the int maximum of 2,147,483,647.
        nafUserExtraData.setRoleCreateTime((int) (System.currentTimeMillis() / 1000));

        JSONArray jsonArray = new JSONArray();
        JSONObject balanceA = new JSONObject();
        JSONObject balanceB = new JSONObject();
        // put throws JSONException only for input such as a non-finite number. With these string
        // pairs the catch just prints the trace, and each object keeps whatever was put before the
        // failure.
        try {
            balanceA.put("balanceid", "1");
            balanceA.put("balancename", "元宝");
            balanceA.put("balancenum", "5000");
            balanceB.put("balanceid", "2");
            balanceB.put("balancename", "钻石");
            balanceB.put("balancenum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // put returns the array, so the two calls chain. The array is serialized into a string
        // such as [{"balanceid":"1",...},{"balanceid":"2",...}] before it is stored.
        jsonArray.put(balanceA).put(balanceB);
        nafUserExtraData.setBanlance(jsonArray.toString());

        JSONArray friends = new JSONArray();
        JSONObject friend_one = new JSONObject();
        JSONObject friend_two = new JSONObject();
        try {
            friend_one.put("roleid", "150");
            friend_one.put("intimacy", "100");
            friend_one.put("nexusid", "1");
            friend_one.put("nexusname", "夫妻");

            friend_two.put("roleid", "151");
            friend_two.put("intimacy", "2");
            friend_two.put("nexusid", "6");
            friend_two.put("nexusname", "师兄弟");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        friends.put(friend_one).put(friend_two);

        nafUserExtraData.setFriendShip(friends.toString());

        // The clock is read again here, so the level-up time equals the create time or is just
        // after it.
        nafUserExtraData.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));
        nafUserExtraData.setTask_id(11);
        nafUserExtraData.setTask_name("追查凶手");
        nafUserExtraData.setTask_status(1);

        nafUserExtraData.setHonor_id(1);
        nafUserExtraData.setHonor_name("晋升副掌门");

        return nafUserExtraData;
    }

    /**
     * Only productId comes from the caller, and every other field is fixed. The time here is in
     * milliseconds, unlike the second-based times in createUserPrams.
     */
    protected NafPayParams createPayParams(String productId) {
        NafPayParams nafPayParams = new NafPayParams();
        nafPayParams.setBuyNum(1);
        nafPayParams.setCallBackUrl("http://203.0.113.8:8090/callback");
        nafPayParams.setExtension("回传参数");
        nafPayParams.setOrderId("1234567890_");
        nafPayParams.setPer_price(100);
        nafPayParams.setPartyName("武当派");
        nafPayParams.setProductDesc("一锭做工完美的金元宝");
        nafPayParams.setProductId(productId);
        nafPayParams.setProductName("元宝");
        nafPayParams.setRatio(10);
        nafPayParams.setRemainCoinNum(5000);
        nafPayParams.setRoleId("123456");
        nafPayParams.setRoleLevel(100);
        nafPayParams.setRoleName("班ellor");
        nafPayParams.setServerId(1);
        nafPayParams.setServerName("华中  区");
        nafPayParams.setTime(System.currentTimeMillis());
        // Total 100 equals the per-unit price of 100 times a buy count of 1.
        nafPayParams.setTotalPrice(100);
        nafPayParams.setVip("12");
        return nafPayParams;
    }

    public void saveGuid(String guid) {
        Repository.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
