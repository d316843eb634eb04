package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference options keyed 0–9, where 0 (DEFAULT) means the user left the field blank, exposed as
 * selector entries.
 */
public enum LikeFemaleEnum  implements ISelector{

	DEFAULT(0, "不想填写"), A(1, "成熟魅力"), B(2, "落落大方"), C(3, "眉清目秀"), D(4, "性感妩媚"), E(5, "善解人意"), F(6, "雍容华贵"), G(7, "活泼开朗"), H(8, "娇小可爱"), I(9, "温柔体贴");

	public Integer key;
	public String value;

	private LikeFemaleEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Never returns null. A null key, or one outside 0–9 such as 12, falls back to DEFAULT.
	 */
	public static LikeFemaleEnum getItem(Integer key) {
		if (key != null) {
			for (LikeFemaleEnum item : LikeFemaleEnum.values()) {
				// Uses equals because both sides are boxed Integers, and == would compare object
				// identity.
				if (item.key.equals(key)) {
					return item;
				}
			}
			return LikeFemaleEnum.DEFAULT;
		} else {
			return LikeFemaleEnum.DEFAULT;
		}
	}
	/**
	 * Ignores this constant and tests only the argument. The null check runs first, so the
	 * comparison with 0 never unboxes a null.
	 */
	public boolean isUndefine(Integer key){
		return key==null || key==0;
	}

    /**
     * Produces selector entries for keys 1–9 and omits DEFAULT.
     */
    @Override
    public List<SelectorDo> getSelectors() {
        List<SelectorDo> selectors = new ArrayList<SelectorDo>();
        for (LikeFemaleEnum item :LikeFemaleEnum.values()) {
            if(item==DEFAULT){
                continue;
            }
            selectors.add(new SelectorDo(item.key,item.value));
        }
        return selectors;
    }
}
