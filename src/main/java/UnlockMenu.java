import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Paid unlocks, bought by SMS. show() asks on a screen of its own; OK goes back to the canvas and
 * sends the SMS on a thread of its own, with the canvas's waiting flag set while it sends. Only a
 * sent message sets the flag of the offer (saved at once); the unlock screens poll it.
 */
public class UnlockMenu implements CommandListener, Runnable {
	/**
	 * 0 all modes, 1 the regular fighters, 2 the bosses, 3 one use of the super kill.
	 */
	static boolean[] unlocked = new boolean[4];
	private BoxingCanvas canvas;
	private Command ok = new Command("确定", Command.OK, 1);
	private Command back = new Command("返回", Command.BACK, 1);
	private String smsBody;
	private String number;
	/** The offer being bought: the prompt's index in Strings.unlockHintTexts. */
	private int index;

	UnlockMenu(BoxingCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Shows the prompt with OK and Back. OK sends smsBody to number.
	 */
	void show(String smsBody, String number, String prompt) {
		this.smsBody = smsBody;
		this.number = number;
		for (int i = 0; i < Strings.unlockHintTexts.length; i++) {
			if (Strings.unlockHintTexts[i].equals(prompt)) {
				this.index = i;
			}
		}
		Form form = new Form("确认");
		form.append(prompt);
		form.addCommand(ok);
		form.addCommand(back);
		form.setCommandListener(this);
		Display.getDisplay(MidMain.instance).setCurrent(form);
	}

	/**
	 * Both commands return to the canvas; OK also starts the send. waiting is set before the canvas
	 * comes back, so its resume prompt shows "请等待...".
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == ok) {
			canvas.waiting = true;
			new Thread(this).start();
		}
		Display.getDisplay(MidMain.instance).setCurrent(canvas);
	}

	/**
	 * Sends the SMS. An IOException means it was not sent (not paid): nothing is unlocked.
	 */
	public void run() {
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(smsBody);
			connection.send(message);
			unlocked[index] = true;
			canvas.saveRecords();
		} catch (IOException e) {
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
			}
		}
		canvas.waiting = false;
	}
}
