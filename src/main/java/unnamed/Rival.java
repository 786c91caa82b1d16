/*
 * Plain data holder for a rival player, with a fixed id reserved for fake rivals; toString reports
 * only the id and name in an RGRival bracket form.
 */
package unnamed;

public final class Rival {
   public String id;
   public int level;
   public String name;
   public String iconPath;
   public static final String FAKE_RIVAL_ID = "99";
   public boolean isFake;
   public String portraitName;
   public int rank;
   public int power;

   @Override
   public final String toString() {
      String str = "RGRival [ id=" + this.id + " mName=" + this.name + "]";
      Object[] args = new Object[]{str};
      return String.format("%s", args);
   }
}
