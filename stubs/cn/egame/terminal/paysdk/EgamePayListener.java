/*
 * Stand-in for China Telecom's game billing SDK's result listener (see EgamePay).
 */
package cn.egame.terminal.paysdk;

public interface EgamePayListener {

    void paySuccess(String alias);

    void payFailed(String alias, int errorCode);

    void payCancel(String alias);
}
