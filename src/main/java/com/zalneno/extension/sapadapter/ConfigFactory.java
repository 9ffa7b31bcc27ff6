/*
 * Builds the configuration template for the SAP adapter extension. One shared MetaData describes
 * the plugin, and each call yields a new Configuration with its icon and 23 properties. These
 * cover the SAP connection and login (host, system number, client, pool size, user, password,
 * retry interval, language), the gateway host, service and program ID, and four named destinations
 * each paired with a queue-or-topic type. They also include durable-subscription settings and a
 * read-only last-connection time. Every property except that last one is marked as needing a
 * restart.
 */
package com.zalneno.extension.sapadapter;

import com.zalneno.mgmt.Configuration;
import com.zalneno.mgmt.MetaData;
import com.zalneno.mgmt.Property;
import com.zalneno.util.SwiftUtilities;

import java.util.ArrayList;

public class ConfigFactory
{

	public ConfigFactory()
	{
	}

	/**
	 * Each call builds every property anew, and only the MetaData is reused. Failures are printed
	 * rather than thrown: an error before the Configuration exists returns null, and a later one
	 * returns it with only the properties added so far.
	 */
	public static Configuration createTemplate()
	{
		Configuration configuration = null;
		try
		{
			// Created on the first call and kept in the static field, so every template built
			// later shares the same MetaData instance.
			if (meta == null)
			{
				meta = new MetaData("SAP Adapter插件", "示例厂商", "2.0.0", "SAP Adapter插件");
			}
			configuration = new Configuration(meta);
			// The leading slash resolves the image from the classpath root rather than from this
			// package.
			configuration.setImageArray(SwiftUtilities.loadImageAsBytes(ConfigFactory.class.getResourceAsStream("/com/zalneno/extension/sapadapter/images/sapadaptersl.gif")));
			// Each property is fully configured and then registered under the name passed to its
			// constructor, read back through getName.
			Property property = new Property("sap-servername");
			property.setType(String.class);				       
			property.setDisplayName("SAP主机名");		
			property.setDescription("SAP主机名或IP地址");
			property.setRebootRequired(true);
			property.setDefaultValue("localhost");
			configuration.addProperty(property.getName(), property);

			// No default here, so the system number starts unset; the same holds for the client
			// ID, user name, password and gateway service below.
			property = new Property("sap-sysnumber");
			property.setType(String.class);
			property.setDisplayName("SAP系统号");
			property.setDescription("System Number");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("sap-clientid");
			property.setType(String.class);
			property.setDisplayName("SAP客户ID号");
			property.setDescription("SAP客户ID号");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			// Connection pool size: defaults to 10 with a declared minimum of 2.
			property = new Property("sap-maxclient");
			property.setType(Integer.class);
			property.setDisplayName("SAP最大连接数");
			property.setDescription("SAP最大连接数");
			property.setDefaultValue(new Integer(10));
			property.setMinValue(new Integer(2));
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("sap-username");
			property.setType(String.class);
			property.setDisplayName("SAP用户名");
			property.setDescription("SAP用户名");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("sap-password");
			property.setType(String.class);
			property.setDisplayName("SAP密码");
			property.setDescription("SAP密码");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			// The value is in seconds: the default of 900 is 15 minutes and the minimum of 60 is
			// one minute.
			property = new Property("sap-retryinterval");
			property.setType(Long.class);
			property.setDisplayName("SAP重连间隔（秒）");
			property.setDescription("SAP每次重连的间隔时间（秒）");
			property.setDefaultValue(new Long(900L));
			property.setMinValue(new Long(60L));
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("sap-language");
			property.setType(String.class);
			property.setDisplayName("SAP语言");
			property.setDescription("SAP语言");
			property.setDefaultValue("zh");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("sap-gatewayhost");
			property.setType(String.class);
			property.setDisplayName("SAP网关主机名");
			property.setDescription("SAP网关主机名或网关IP地址");
			property.setDefaultValue("localhost");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("sap-gatewayservice");
			property.setType(String.class);
			property.setDisplayName("SAP网关服务名");
			property.setDescription("SAP网关服务名");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("sap-programid");
			property.setType(String.class);
			property.setDisplayName("SAP应用ID");
			property.setDescription("SAP应用ID");
			property.setDefaultValue("SmartWare");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("rfc-cnt-src");
			property.setType(String.class);
			property.setDisplayName("RFC客户端目的名");
			property.setDescription("RFC客户端目的名");
			property.setDefaultValue("sapdata");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			// The type is limited to the two listed choices, and the same queue/topic choice is
			// repeated for the receiver, error receiver and server event destinations.
			property = new Property("rfc-cnt-src-type");
			property.setType(String.class);
			property.setDisplayName("RFC客户端目的类型");
			property.setDescription("RFC客户端目的类型");
			ArrayList possibleValues = new ArrayList();
			possibleValues.add("queue");
			possibleValues.add("topic");
			property.setPossibleValues(possibleValues);
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			// Whether reply messages are persistent; unlike the other settings this one is a
			// Boolean, defaulting to true.
			property = new Property("rec-msg-durable");
			property.setType(Boolean.class);
			property.setDisplayName("返回消息持久化");
			property.setDescription("返回的消息是否持久化");
			property.setDefaultValue(new Boolean(true));
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			// Client ID and durable name have no defaults; their display names tie them to a
			// durable subscription on the client destination when it is a topic.
			property = new Property("clientid");
			property.setType(String.class);
			property.setDisplayName("RFC客户端目的主题客户ID号");
			property.setDescription("RFC客户端目的主题持久化订阅的客户ID号");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("durablename");
			property.setType(String.class);
			property.setDisplayName("RFC客户端目的主题持久订阅者名称");
			property.setDescription("RFC客户端目的主题持久订阅者名称");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("rfc-cnt-rec");
			property.setType(String.class);
			property.setDisplayName("RFC客户端接收方名");
			property.setDescription("RFC客户端接收方名");
			property.setDefaultValue("sapreceiver");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("rfc-cnt-rec-type");
			property.setType(String.class);
			property.setDisplayName("RFC客户端接收方类型");
			property.setDescription("RFC客户端接收方类型");
			// Built anew rather than cleared, so the list already given to the previous property
			// is left untouched.
			possibleValues = new ArrayList();
			possibleValues.add("queue");
			possibleValues.add("topic");
			property.setPossibleValues(possibleValues);
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("rfc-cnt-err-rec");
			property.setType(String.class);
			property.setDisplayName("RFC客户端错误消息接收方名");
			property.setDescription("RFC客户端错误消息接收方名");
			property.setDefaultValue("saperrreceiver");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("rfc-cnt-err-rec-type");
			property.setType(String.class);
			property.setDisplayName("RFC客户端错误消息接收方类型");
			property.setDescription("RFC客户端错误消息接收方类型");
			possibleValues = new ArrayList();
			possibleValues.add("queue");
			possibleValues.add("topic");
			property.setPossibleValues(possibleValues);
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("rfc-svr-rec");
			property.setType(String.class);
			property.setDisplayName("RFC服务器事件接收方名");
			property.setDescription("RFC服务器事件接收方名");
			property.setDefaultValue("sapsvrreceiver");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			property = new Property("rfc-svr-rec-type");
			property.setType(String.class);
			property.setDisplayName("RFC服务器事件接收方类型");
			property.setDescription("RFC服务器事件接收方类型");
			possibleValues = new ArrayList();
			possibleValues.add("queue");
			possibleValues.add("topic");
			property.setPossibleValues(possibleValues);
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);

			// The only read-only property and the only one without the restart flag; it has no
			// default value.
			property = new Property("last-conn-time");
			property.setType(String.class);
			property.setDisplayName("上次连接时间");
			property.setDescription("上次连接时间");
			property.setReadOnly(true);
			configuration.addProperty(property.getName(), property);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return configuration;
	}

	/**
	 * Shared by every template; null until the first createTemplate call assigns it.
	 */
	static MetaData meta = null;

}
