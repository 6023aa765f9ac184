/*
 * Plain data holder for one IOST contract call, filled by reflection through the no-argument
 * constructor or directly through the other one.
 */
package iost.model.transaction;

/**
 * One contract call of an IOST transaction: contract id, action name and the arguments as a JSON
 * array string. The field names are the node API's keys.
 */
public class Action {

    public String contract;
    public String action_name;
    public String data;

    public Action() {
    }

    /**
     * actionName is stored in the snake_case field action_name.
     */
    public Action(String contract, String actionName, String data) {
        this.contract = contract;
        this.action_name = actionName;
        this.data = data;
    }
}
