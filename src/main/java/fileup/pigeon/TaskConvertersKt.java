/*
 * Converts download records between the app.download2 model and the Messages types sent over
 * channels. toTask flattens a DownloadTask, mapping its numeric and string codes to Messages enums
 * and converting its DownloadUrl through toRequest, which in turn converts each attachment with
 * toAttachment. fromRequest performs the reverse for a request. copyTask makes a second
 * DownloadTask with the same field values. None of the methods keep state, so they can be called
 * in any order.
 */
package fileup.pigeon;

import app.download2.AttachmentUrl;
import app.download2.DownloadTask;
import app.download2.DownloadUrl;

import fileup.pigeon.Messages.Attachment;
import fileup.pigeon.Messages.AttachmentType;
import fileup.pigeon.Messages.DownloadState;
import fileup.pigeon.Messages.SpeedType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class TaskConvertersKt {
   /**
    * The constructor takes the key, url and create time, and every other field is moved through
    * its setter. A field added to DownloadTask is not carried into the copy unless a line is added
    * here.
    */
   public static final DownloadTask copyTask(DownloadTask task) {
      DownloadTask result = new DownloadTask(task.getTaskKey(), task.getDownloadUrl(), task.getCreateTime());
      result.setContentLength(task.getContentLength());
      result.setMimeType(task.getMimeType());
      result.setLastUpdateTime(task.getLastUpdateTime());
      result.setError(task.getError());
      result.setExtInfo(task.getExtInfo());
      result.setFileDir(task.getFileDir());
      result.setFileName(task.getFileName());
      result.setSupportRange(task.isSupportRange());
      result.setProgress(task.getProgress());
      result.setReferrer(task.getReferrer());
      result.setTag(task.getTag());
      result.setSpeed(task.getSpeed());
      result.setSourceId(task.getSourceId());
      result.setRetryCount(task.getRetryCount());
      result.setExtString(task.getExtString());
      result.setFileSize(task.getFileSize());
      result.setFinishTime(task.getFinishTime());
      result.setState(task.getState());
      result.setStartTime(task.getStartTime());
      result.setElapsedTime(task.getElapsedTime());
      result.setDownloadedBytes(task.getDownloadedBytes());
      return result;
   }

   public static final Attachment toAttachment(AttachmentUrl attachmentUrl) {
	   AttachmentType type;
      // Type numbers 1 to 3 pick a specific AttachmentType. 0 and any other number, such as 7,
      // give ATTACHMENT_TYPE_OTHER.
      switch(attachmentUrl.getType()) {
         case 0:
        	type =  AttachmentType.ATTACHMENT_TYPE_OTHER;
            break;
         case 1:
        	type = AttachmentType.ATTACHMENT_AUDIO_TRACK;
            break;
         case 2:
        	type = AttachmentType.ATTACHMENT_TS;
            break;
         case 3:
        	type = AttachmentType.ATTACHMENT_TS_AUDIO;
            break;
         default:
        	type = AttachmentType.ATTACHMENT_TYPE_OTHER;
      }

      Attachment result = new Attachment.AttachmentBuilder().setUrl(attachmentUrl.getUrl()).setFilename(attachmentUrl.getFilename()).setType(type).build();
      return result;
   }

   public static final Messages.DownloadUrl toRequest(DownloadUrl downloadUrl) {
      Messages.DownloadUrl.DownloadUrlBuilder builder = new Messages.DownloadUrl.DownloadUrlBuilder()
            .setUrl(downloadUrl.getUrl())
            .setUuid(downloadUrl.getUuid())
            .setRequestHeader(downloadUrl.getRequestHeader());
      // A null attachment list stays null in the message rather than becoming empty.
      Iterable attachmentUrls = downloadUrl.getAttachmentUrls();
      ArrayList<Attachment> attachments;
      if (attachmentUrls == null) {
         attachments = null;
      } else {
         // collectionSizeOrDefault returns the size for a Collection and 10 for any other
         // Iterable; the value only presizes the list.
         attachments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(attachmentUrls, 10));
         Iterator iterator = attachmentUrls.iterator();

         while(iterator.hasNext()) {
            Object item = iterator.next();
            Attachment attachment = toAttachment((AttachmentUrl)item);
            attachments.add(attachment);
         }
      }

      Messages.DownloadUrl result = builder.setAttachmentUrls(attachments).build();
      return result;
   }

   public static final Messages.DownloadTask toTask(DownloadTask task) {
	   SpeedType type;
      // The speed type is chosen from the retry count: 0 gives normal, 1 limit, 2 speed up, and
      // any other count, for example 5, gives normal.
      switch(task.getRetryCount()) {
         case 0:
        	type =  SpeedType.SPEED_TYPE_NORMAL;
            break;
         case 1:
        	type = SpeedType.SPEED_TYPE_LIMIT;
            break;
         case 2:
        	type = SpeedType.SPEED_TYPE_SPEED_UP;
            break;
         default:
        	type = SpeedType.SPEED_TYPE_NORMAL;
      }
      // Unknown state names map to PENDING.
      DownloadState state;
      // Switches on the state string's hash and then confirms the match with equals, so a
      // different string that shares a hash still falls to PENDING. A null state throws
      // NullPointerException here.
      switch(task.getState().hashCode()) {
         case 1842313119:
            if (task.getState().equals("WAIT_WIFI")) {
               state = DownloadState.WAIT_WIFI;
               break;
            }

            state = DownloadState.PENDING;
            break;
         case -1149187101:
            if (task.getState().equals("SUCCESS")) {
               state = DownloadState.SUCCESS;
               break;
            }

            state = DownloadState.PENDING;
            break;
         case -535637692:
            if (task.getState().equals("WAIT_NETWORK")) {
               state = DownloadState.WAIT_NETWORK;
               break;
            }

            state = DownloadState.PENDING;
            break;
         case 35394935:
            // This case sets PENDING whatever the equals call returns.
            task.getState().equals("PENDING");
            state = DownloadState.PENDING;
            break;
         case 66247144:
            if (task.getState().equals("ERROR")) {
               state = DownloadState.ERROR;
               break;
            }

            state = DownloadState.PENDING;
            break;
         case 75902422:
            if (task.getState().equals("PAUSE")) {
               state = DownloadState.PAUSE;
               break;
            }

            state = DownloadState.PENDING;
            break;
         case 77867656:
            if (task.getState().equals("RETRY")) {
               state = DownloadState.RETRY;
               break;
            }

            state = DownloadState.PENDING;
            break;
         case 79219778:
            if (task.getState().equals("START")) {
               state = DownloadState.START;
               break;
            }

            state = DownloadState.PENDING;
            break;
         case 103785528:
            // This case matches the lowercase string merge, unlike the other state names, which
            // are upper case.
            if (task.getState().equals("merge")) {
               state = DownloadState.MERGE;
               break;
            }

            state = DownloadState.PENDING;
            break;
         default:
            state = DownloadState.PENDING;
      }


      // Several fields come from differently named DownloadTask getters: speedUp from extString,
      // speedUpLeftTime from fileSize, speedUpTotalTime from finishTime, speedRaw from
      // elapsedTime, speedUpRaw from downloadedBytes, updateTime from startTime, and extInfo from
      // getExtMap. With no error, errorCode is 0 and errorMsg is empty; an error with a null
      // message also gives an empty errorMsg.
      Messages.DownloadTask result = new Messages.DownloadTask.DownloadTaskBuilder().setTaskKey(task.getTaskKey())
    		  	.setContentLength(task.getContentLength())
    		  	.setFileDir(task.getFileDir())
    		  	.setFileName(task.getFileName())
    		  	.setDownloadUrl(toRequest(task.getDownloadUrl()))
    		  	.setState(state)
    		  	.setErrorCode((long) ((task.getError() == null) ? 0 : task.getError().getCode()))
    		  	.setErrorMsg((task.getError()==null||task.getError().getMessage()==null)?"":task.getError().getMessage())
    		  	.setProgress(task.getProgress())
    		  	.setSpeed(task.getSpeed())
    		  	.setSpeedType(type)
    		  	.setSpeedUp(task.getExtString())
    		  	.setSpeedUpLeftTime(task.getFileSize())
    		  	.setSpeedUpTotalTime(task.getFinishTime())
    		  	.setExtInfo(task.getExtMap())
    		  	.setSpeedRaw(task.getElapsedTime())
    		  	.setSpeedUpRaw(task.getDownloadedBytes())
    		  	.setUpdateTime(task.getStartTime())
    		  	.build();
      return result;
   }

   public static final DownloadUrl fromRequest(Messages.DownloadUrl request) {
      String url = request.getUrl();
      String uuid = request.getUuid();
      Map requestHeader = request.getRequestHeader();
      // Attachments are rebuilt through AttachmentUrl's constructor, and a null list stays null.
      Iterable attachments = request.getAttachmentUrls();
      ArrayList<AttachmentUrl> attachmentUrls;
      if (attachments == null) {
         attachmentUrls = null;
      } else {
         attachmentUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(attachments, 10));
         Iterator iterator = attachments.iterator();

         while(iterator.hasNext()) {
            Attachment item = (Attachment)iterator.next();
            String attachmentUrl = item.getUrl();
            String filename = item.getFilename();
            AttachmentType attachmentType = item.getType();
            // The numeric type is the enum's ordinal, or 0 when the type is null. A round trip
            // through toAttachment therefore depends on the order of AttachmentType's constants.
            int typeIndex = attachmentType == null ? 0 : attachmentType.ordinal();
            AttachmentUrl converted = new AttachmentUrl(attachmentUrl, filename, typeIndex);
            attachmentUrls.add(converted);
         }
      }

      return new DownloadUrl(url, uuid, requestHeader, attachmentUrls);
   }
}
