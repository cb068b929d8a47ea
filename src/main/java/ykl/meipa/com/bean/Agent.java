package ykl.meipa.com.bean;

/**
 * The agent a shop signed up under. The field names are the data keys.
 */
public class Agent
{

    /**
     * Private with no setters, so the values are filled by parsing.
     */
    private String agent_name;//代理商名称
    private String mobile;//代理商电话

    public String getAgent_name()
    {
        return agent_name;
    }

    public String getMobile()
    {
        return mobile;
    }
}
