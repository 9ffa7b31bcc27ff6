package com.zalneno.extension.simple;

import com.zalneno.mgmt.Configuration;
import com.zalneno.mgmt.MetaData;
import com.zalneno.mgmt.Property;

/**
 * Builds the configuration template: four properties whose names are the keys QueueManager.startup
 * reads back.
 */
public class ConfigFactory {
	/**
	 * Lazily filled Class caches for the property types; null means the type has not been looked
	 * up yet.
	 */
	static Class class$java$lang$String;
	static Class class$java$lang$Long;

	public static Configuration createTemplate() {
		Configuration configuration=null;
		try{
			MetaData metadata = new MetaData("SimpleAdapter 插件",
					"Example Vendor Inc.", "2.0.0", "SimpleAdapter 插件");
			configuration = new Configuration(metadata);
			Property property = new Property("adaptername");
			property.setType(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
					: class$java$lang$String);
			property.setDisplayName("名称");
			property.setDescription("适配器名称");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);
			property = new Property("sendqueue");
			property.setType(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
					: class$java$lang$String);
			property.setDisplayName("发送队列");
			property.setDescription("发送队列的队列名称");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);
			property = new Property("receivequeue");
			property.setType(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
					: class$java$lang$String);
			property.setDisplayName("接收队列");
			property.setDescription("接收队列的队列名称");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);
			property = new Property("period");
			property.setType(class$java$lang$Long == null ? (class$java$lang$Long = class$("java.lang.Long"))
					: class$java$lang$Long);
			property.setDisplayName("发送消息间隔");
			property.setDescription("定时器发送消息的时间间隔");
			// Every property needs a restart, since startup reads each once: the name and the
			// queues build the adapter and its wiring, and the period goes to the adapter's connect.
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);
		}catch(Exception e){
			e.printStackTrace();
		}
		return configuration;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the type lookups above
	 * need no handler.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex
					.getMessage());
		}
	}
}
