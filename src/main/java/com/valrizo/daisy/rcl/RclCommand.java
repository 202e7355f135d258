/*
 * Represents one command for a four-output device as an output number and a state code. It can be
 * built directly, decoded from a raw byte frame, or matched against the first eight commands of a
 * command's target device, whose entries are read as on/off pairs for outputs 1 to 4.
 */
package com.valrizo.daisy.rcl;

import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.Device;

public class RclCommand {
    private int output;
    private int state;

    public RclCommand(int output, int state) {
        this.output = output;
        this.state = state;
    }

    // Un comando può essere attivo al massimo uno oppure a zero
    // (dunque non setto mai zero, byte a zero = non selezionato)
    public RclCommand(byte[] rclCmd) {

        // Slots 19, 22, 25 and 28 are scanned and the first nonzero byte wins. For example, i=25
        // gives (7/3)+1 = 3, so output 3 takes that byte as its state. If no slot is nonzero, both
        // values stay 0, and the array must then be at least 29 bytes long.
        int out = 0;
        int state = 0;
        for (int i = 19; i < 31; i += 3) {
            if (rclCmd[i] != 0) {
                out = ((i - 18) / 3) + 1;
                state = rclCmd[i];
                break;
            }
        }
        this.output = out; //canale da 1 a 4
        this.state = state; //1 accende, 3 spegne
    }

    /**
     * Returns the output and state for the first of entries 0 to 7 whose command param equals this
     * command's, so even indexes mean on (state 1) and odd ones off (state 3). Returns null when
     * none match.
     */
    public static RclCommand fromCommand(Command command) {
        if (command.getDevice().getTarget().getCommandList().get(0).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(1, 1); //On output 1
        } else if (command.getDevice().getTarget().getCommandList().get(1).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(1, 3); //Off output 1
        } else if (command.getDevice().getTarget().getCommandList().get(2).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(2, 1); //On output 2
        } else if (command.getDevice().getTarget().getCommandList().get(3).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(2, 3); //Off output 2
        } else if (command.getDevice().getTarget().getCommandList().get(4).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(3, 1); //On output 3
        } else if (command.getDevice().getTarget().getCommandList().get(5).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(3, 3); //Off output 3
        } else if (command.getDevice().getTarget().getCommandList().get(6).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(4, 1); //On output 4
        } else if (command.getDevice().getTarget().getCommandList().get(7).getCommandParam().equals(command.getCommandParam())) {
            return new RclCommand(4, 3); //Off output 4
        } else {
            return null;
        }
    }

    public int getOutput() {
        return output;
    }

    public int getState() {
        return state;
    }
}
