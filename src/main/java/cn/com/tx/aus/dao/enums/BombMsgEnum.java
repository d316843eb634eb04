package cn.com.tx.aus.dao.enums;

import cn.com.tx.aus.dao.ISelector;
import cn.com.tx.aus.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed one-line messages keyed by id 1–9, with DEFAULT at id 0, offered as picker choices.
 */
public enum BombMsgEnum implements ISelector {

    DEFAULT(0, "错误"),
    A(1, "但求一人心，不离不弃"),
    B(2, "有房有车，缺主人"),
    C(3, "想找个人，一起去看海"),
    D(4, "寂寞求勾搭"),
    E(5, "带你超神带你飞"),
    F(6, "单身待解放，能帮帮忙吗"),
    G(7, "真心交友，有聊必回"),
    H(8, "空虚寂寞冷，求互暖"),
    I(9, "一生一世一双人");

    private BombMsgEnum(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int id;
    public String value;


    /**
     * Searches linearly by id. An id with no constant, such as 10, returns null, and 0 returns
     * DEFAULT.
     */
    public static BombMsgEnum getBombById(int id) {
        for (BombMsgEnum bomb : BombMsgEnum.values()) {
            if (bomb.id == id) {
                return bomb;
            }
        }
        return null;
    }

    /**
     * Yields ids 1–9 in declaration order and leaves out DEFAULT, so it cannot be picked.
     */
    @Override
    public List<SelectorDo> getSelectors() {
        List<SelectorDo> selectors = new ArrayList<SelectorDo>();
        for (BombMsgEnum bomb : BombMsgEnum.values()) {
            if(bomb==DEFAULT){
                continue;
            }
            selectors.add(new SelectorDo(bomb.id,bomb.value));
        }
        return selectors;
    }
}
