package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference options keyed 0–9 with 0 (DEFAULT) for an unfilled answer, converted into selector
 * entries.
 */
public enum LikeMaleEnum  implements ISelector{

	DEFAULT(0, "不想填写"), A(1, "温柔体贴"), B(2, "落落大方"), C(3, "稳重内敛"), D(4, "外表帅气"), E(5, "活泼开朗"), F(6, "幽默风趣"), G(7, "性格可爱"), H(8, "成熟魅力"), I(9,"运动阳光");

	public Integer key;
	public String value;

	private LikeMaleEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Returns DEFAULT for a null key or for any key without a matching constant, so callers never
	 * receive null.
	 */
	public static LikeMaleEnum getItem(Integer key) {
		if (key != null) {
			for (LikeMaleEnum item : LikeMaleEnum.values()) {
				if (item.key.equals(key)) {
					return item;
				}
			}
			return LikeMaleEnum.DEFAULT;
		} else {
			return LikeMaleEnum.DEFAULT;
		}
	}
	/**
	 * Treats null and 0 alike as unset, whichever constant it is called on.
	 */
	public boolean isUndefine(Integer key){
		return key==null || key==0;
	}

    /**
     * Lists keys 1–9 in declaration order, skipping DEFAULT.
     */
    @Override
    public List<SelectorDo> getSelectors() {
        List<SelectorDo> selectors = new ArrayList<SelectorDo>();
        for (LikeMaleEnum item : LikeMaleEnum.values()) {
            if(item==DEFAULT){
                continue;
            }
            selectors.add(new SelectorDo(item.key,item.value));
        }
        return selectors;
    }
}
