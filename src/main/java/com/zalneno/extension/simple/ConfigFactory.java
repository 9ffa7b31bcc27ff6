/*
 * Builds the management template this extension exposes: vendor metadata plus four properties,
 * three String-typed for the adapter name and the two queue names, and one Long for the send
 * interval.
 */
package com.zalneno.extension.simple;

import com.zalneno.mgmt.Configuration;
import com.zalneno.mgmt.MetaData;
import com.zalneno.mgmt.Property;

public class ConfigFactory {
	public static Configuration createTemplate() {
		Configuration configuration=null;
		try{
			MetaData metadata = new MetaData("SimpleAdapter 插件",
					"Example Vendor Inc.", "2.0.0", "SimpleAdapter 插件");
			configuration = new Configuration(metadata);
			Property property = new Property("adaptername");
			property.setType(String.class);
			property.setDisplayName("名称");
			property.setDescription("适配器名称");
			property.setRebootRequired(true);
			// Each key is the property's own name, and QueueManager.startup reads properties back
			// by these same strings.
			configuration.addProperty(property.getName(), property);
			property = new Property("sendqueue");
			property.setType(String.class);
			property.setDisplayName("发送队列");
			property.setDescription("发送队列的队列名称");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);
			property = new Property("receivequeue");
			property.setType(String.class);
			property.setDisplayName("接收队列");
			property.setDescription("接收队列的队列名称");
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);
			property = new Property("period");
			property.setType(Long.class);
			property.setDisplayName("发送消息间隔");
			property.setDescription("定时器发送消息的时间间隔");
			// Every property needs a restart, since startup reads each once: the name and the
			// queues build the adapter and its wiring, and the period goes to the adapter's connect.
			property.setRebootRequired(true);
			configuration.addProperty(property.getName(), property);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Null if MetaData or Configuration construction threw; a later failure returns a template
		// missing the properties not yet added, since the exception is only printed.
		return configuration;
	}

}
