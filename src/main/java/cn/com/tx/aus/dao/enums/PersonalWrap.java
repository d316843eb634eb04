/*
 * Packs a list of personality trait keys into one bitmask, with bit n for key n, and unpacks it
 * again. Unpacking scans bits 1 through MAX_MOVE, mapping each set bit back to its key or
 * PersonalEnum constant. The description methods turn keys into their values joined by a
 * full-width space, skipping DEFAULT and unknown keys.
 */
package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalWrap {

    /**
     * Equals the highest PersonalEnum key (20). The unpacking loops stop here, so a higher bit
     * would never be read back.
     */
    private static final int MAX_MOVE = 20;


    // each personal key is stored as one bit of the result
    public static Long personalsToRst(List<Integer> personals) {
        // A null or empty list packs to 0, which the unpacking methods treat as "no traits".
        if (personals == null || personals.size() == 0) {
            return 0l;
        }
        long rst = 0;
        for (Integer key : personals) {
            PersonalEnum item = PersonalEnum.getPersonal(key);
            if (item != null) {
                // The shift is done in int, which holds keys up to 20. For example, keys [1, 3]
                // give 2 | 8 = 10. Unknown keys are skipped, and repeating a key changes nothing.
                // DEFAULT would set bit 0, which unpacking never reads.
                rst = rst | (1 << item.key);
            }
        }
        return rst;
    }

    public static List<Integer> rstTopersonalsKeys(Long rst) {
        List<Integer> result;
        // Unset input yields an empty list here, whereas rstTopersonals yields a list holding
        // DEFAULT.
        if(rst==null || rst==0l){
            result= new ArrayList<Integer>();
        }else {
            result=new ArrayList<Integer>();
            for (int i = 1; i <= MAX_MOVE; i++) {
                // << binds tighter than &, so this tests rst & (1 << i). Since i starts at 1, a
                // set bit gives at least 2, which passes "> 1". For rst = 10, bits 1 and 3 pass,
                // giving [1, 3].
                if ((rst & 1 << i) > 1) {
                    // Every i from 1 to 20 has a constant, so the lookup cannot return null here.
                    result.add(PersonalEnum.getPersonal(i).key);
                }
            }
        }

        return result;
    }

    public static List<PersonalEnum> rstTopersonals(Long rst) {
        List<PersonalEnum> result;
        if(rst==null || rst==0){
            // Arrays.asList returns a fixed-size list, so callers cannot add to this result.
            result=Arrays.asList(PersonalEnum.DEFAULT);
        }else{
            result = new ArrayList<PersonalEnum>();
            for (int i = 1; i <= MAX_MOVE; i++) {
                if ((rst & 1 << i) > 1) {
                    result.add(PersonalEnum.getPersonal(i));
                }
            }
        }

        return result;
    }

    public static String getPersonalDesc(Long rst) {
        if (rst == null || rst == 0) {
            return "";
        }
        // Unpacks to keys first, then builds the text from those keys.
        return getPersonalDesc(rstTopersonalsKeys(rst));

    }
    public static String getPersonalDesc(List<Integer> keys) {
        if (keys == null || keys.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();


        for (Integer key : keys) {

            PersonalEnum item = PersonalEnum.getPersonal(key);
            // Leaves out unknown keys and DEFAULT, so a list holding only these yields "".
            if(item==null || item==PersonalEnum.DEFAULT){
                continue;
            }
            // The separator is one character, so the final substring removes exactly the trailing
            // one. Keys [1, 3] give two values joined by a single separator.
            sb.append(item.value).append("　");
        }

        if (sb.length() == 0) {
            return "";
        }
        return sb.substring(0, sb.length() - 1);

    }

    /**
     * Trait constants keyed 0–20, where each key is also the bit position used by the packing
     * methods.
     */
    public enum PersonalEnum implements ISelector {

        DEFAULT(0, "未设置"), A(1, "孝顺"), B(2, "闷骚"), C(3, "冷静"), D(4, "讲义气"), E(5, "宅"), F(6, "感性"), G(7, "体贴"), H(8, "憨厚"), I(9, "稳重"), J(10, "好强"), K(11, "温柔"), L(12,"自我"),M(13,"正直"),
        N(14,"幽默"),O(15,"勇敢"),P(16,"责任心"),R(17,"好动"),S(18,"随和"),T(19,"霸道"),U(20,"理性");

        private PersonalEnum(Integer key, String value) {
            this.key = key;
            this.value = value;
        }

        public Integer key;
        public String value;

        /**
         * Unlike the Like enums, returns null rather than DEFAULT for null or unknown keys. The
         * callers above check for that.
         */
        public static PersonalEnum getPersonal(Integer key) {
            if (key != null) {
                for (PersonalEnum item : PersonalWrap.PersonalEnum.values()) {
                    if (item.key.equals(key)) {
                        return item;
                    }
                }
                return null;
            } else {
                return null;
            }
        }

        public boolean isUndefine(Integer key) {
            return key == null || key == 0;
        }

        /**
         * Offers trait keys 1–20 as choices, without DEFAULT.
         */
        @Override
        public List<SelectorDo> getSelectors() {
            List<SelectorDo> selectors = new ArrayList<SelectorDo>();
            for (PersonalEnum item : PersonalWrap.PersonalEnum.values()) {
                if(item==DEFAULT){
                    continue;
                }
                selectors.add(new SelectorDo(item.key,item.value));
            }
            return selectors;
        }
    }
}
