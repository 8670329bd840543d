/*
 * A numeric input for one parameter: a centred text field between < and > buttons, with the name
 * label below. The buttons step currentValue by step, clamp it into [min, max] and write it back
 * to the field. Typing into the field parses it again; text that doesn't parse or falls outside
 * the range gets the error style and sets the invalid flag. getValue reads the field again and
 * returns the default for any such text. switchSlider toggles all three controls between enabled
 * and disabled.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.game.Resources;

public class ParameterSlider extends Group {
	
	private TextField currentValueField;
	private TextButton increaseButton;
	private TextButton decreaseButton;
	private Label parameterLabel;
	private double currentValue;
	private double defaultValue;
	private double min;
	private double max;
	private double step;
	private boolean invalid;
	private String name;
	
	public ParameterSlider(String name, double min, double max, double step, double defValue) {
		super();
		this.name = name;
		this.currentValue = defValue;
		this.defaultValue = defValue;
		this.step = step;
		this.min = min;
		this.max = max;
		this.setHeight(90.0f);
		constructLayout();
		bindActions();
	}

	private void constructLayout() {

		currentValueField = new TextField(String.valueOf(currentValue), Resources.get().getSkin());
		// Centred on the group's origin, so the buttons at x -75 and 75 sit on either side of it.
		currentValueField.setPosition(0, 0, Align.center);
		currentValueField.setAlignment(Align.center);
		
		this.addActor(currentValueField);

		increaseButton = new TextButton(">", Resources.get().getSkin());
		increaseButton.setPosition(75.0f, -25.0f);
		
		this.addActor(increaseButton);
		
		decreaseButton = new TextButton("<", Resources.get().getSkin());
		decreaseButton.setPosition(-75.0f, -25.0f);
		
		this.addActor(decreaseButton);
		
		parameterLabel = new Label(name, Resources.get().getSkin(), "parameter");
		parameterLabel.setPosition(0, -30.0f, Align.center);
		this.addActor(parameterLabel);
		
	}
	
	public void switchSlider(){
		// Each control's current state is flipped rather than set, so two calls restore the
		// starting state.
		currentValueField.setDisabled(!currentValueField.isDisabled());
		increaseButton.setDisabled(!increaseButton.isDisabled());
		decreaseButton.setDisabled(!decreaseButton.isDisabled());
	}
	
	private void bindActions() {
		increaseButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				// Steps from currentValue, which keeps the last parsed number even while the field
				// shows bad text. For example, with max 1 and step 0.3, 0.9 becomes 1.2 and is
				// clamped to 1.0.
				currentValue += step;
				if(currentValue > max)
					currentValue = max;
				currentValueField.setText(String.valueOf(currentValue));
				currentValueField.setStyle(Resources.get().getSkin().get("default", TextFieldStyle.class));
				invalid = false;
			}
		});

		decreaseButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				currentValue -= step;
				if(currentValue < min)
					currentValue = min;
				currentValueField.setText(String.valueOf(currentValue));
				currentValueField.setStyle(Resources.get().getSkin().get("default", TextFieldStyle.class));
				invalid = false;
			}
		});

		currentValueField.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				try {
					// Double.valueOf throws NumberFormatException on text that isn't a number and
					// NullPointerException on null; both leave currentValue unchanged.
					currentValue = Double.valueOf(currentValueField.getText());
					currentValueField.setStyle(Resources.get().getSkin().get("default", TextFieldStyle.class));
					invalid = false;
				} catch(NumberFormatException exc) {
					currentValueField.setStyle(Resources.get().getSkin().get("parameter-error", TextFieldStyle.class));
					invalid = true;
				} catch(NullPointerException exc) {
					currentValueField.setStyle(Resources.get().getSkin().get("parameter-error", TextFieldStyle.class));
					invalid = true;
				}
				
				// This check also runs after a failed parse, against the previous currentValue. An
				// in-range old value does not clear the invalid flag set just above.
				if(currentValue < min || currentValue > max) {
					currentValueField.setStyle(Resources.get().getSkin().get("parameter-error", TextFieldStyle.class));
					invalid = true;
				}
			}
		});
		 
	}

	public double getValue() {
		try {
			// A successful parse stores the value even when it is out of range. For example, with
			// max 10, typed text 15 makes this return the default, but the next > press steps from
			// 15 and clamps to 10.
			currentValue = Double.valueOf(currentValueField.getText());
		} catch(NumberFormatException exc) {
			return defaultValue;
		}  catch(NullPointerException exc) {
			return defaultValue;
		}
		
		if(currentValue < min || currentValue > max) {
			return defaultValue;
		}
		
		return currentValue;
	}

	public boolean isInvalid() {
		return invalid;
	}

}
