// Stand-in for the event type of J4.a_2 (unidentified library; named as the shrunk code names it).
package J4;

public class b_2 {
}
