/*
 * Holds the data of a notification action (title, content, icon URL, sound name and action target)
 * on top of the shared BaseActionBean. The public fields start as empty strings, except
 * actionTarget, which gets a decoded default, and title, which starts null.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class NotificationActionBean extends BaseActionBean {
   public String actionTarget;
   public String content;
   public String iconUrl;
   public String soundName;
   /**
    * Private and without an initializer, so title stays null unless setTitle in this class assigns
    * it.
    */
   private String title;

   public NotificationActionBean() {
      this.content = "";
      this.iconUrl = "";
      this.soundName = "";
      this.actionTarget = StringDecoder._se_v1("").intern();
   }

   private String getTitle() {
      return title;
   }

   private void setTitle(String title) {
      this.title = title;
   }

   private String getContent() {
      return content;
   }

   private void setContent(String content) {
      this.content = content;
   }

   private String getIconUrl() {
      return iconUrl;
   }

   private void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
   }

   private String getSoundName() {
      return soundName;
   }

   private void setSoundName(String soundName) {
      this.soundName = soundName;
   }

   private String getActionTarget() {
      return actionTarget;
   }

   private void setActionTarget(String actionTarget) {
      this.actionTarget = actionTarget;
   }
}
