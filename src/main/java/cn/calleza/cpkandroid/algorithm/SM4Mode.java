/*
 * Names the SM4 ECB and CBC modes, each bound to a fixed integer code that getMode returns.
 */
package cn.calleza.cpkandroid.algorithm;

/**
 * @Description: 国密4算法ECB/CBC枚举类
 */
public enum SM4Mode {
    ECB(111),
    CBC(112);

    private int mode;

    SM4Mode(int mode){
        this.mode = mode;
    }

    public int getMode(){
        return this.mode;
    }
}
